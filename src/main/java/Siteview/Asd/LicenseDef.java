package Siteview.Asd;

import Siteview.DefSerializer;
import Siteview.SerializableDef;

/**
 * A license definition of a module: the alias it is shown under and the business object definition whose records
 * it may count.
 */
public class LicenseDef extends SerializableDef
{
	private String m_strAlias = "";
	private String m_strAssociatedBusObDefId = "";

	public static String get_ClassName()
	{
		return "LicenseDef";
	}

	public String get_Alias()
	{
		return m_strAlias;
	}

	public String get_AssociatedBusObDefId()
	{
		return m_strAssociatedBusObDefId;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] value = new String[] { "" };
		serial.GetGeneralProperty("Alias", value);
		m_strAlias = value[0];
		value = new String[] { "" };
		serial.GetGeneralProperty("AssociatedBusObDefId", value);
		m_strAssociatedBusObDefId = value[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		serial.SetGeneralProperty("Alias", m_strAlias);
		serial.SetGeneralProperty("AssociatedBusObDefId", m_strAssociatedBusObDefId);
		return serial;
	}
}
