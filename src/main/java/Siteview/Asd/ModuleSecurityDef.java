package Siteview.Asd;

import Siteview.DefSerializer;
import Siteview.SerializableDef;

/**
 * The security definition of a module, found by its name, with the alias it is shown under.
 */
public class ModuleSecurityDef extends SerializableDef
{
	private String m_strAlias = "";

	public static String get_ClassName()
	{
		return "ModuleSecurityDef";
	}

	public String get_Alias()
	{
		return m_strAlias;
	}

	public void Deserialize(DefSerializer serial)
	{
		super.Deserialize(serial);
		String[] alias = new String[] { "" };
		serial.GetGeneralProperty("Alias", alias);
		m_strAlias = alias[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		super.Serialize(serial);
		serial.SetGeneralProperty("Alias", m_strAlias);
		return serial;
	}
}
