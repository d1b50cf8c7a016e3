// Stand-in for the framework's Siteview.SerializableDef: a definition with a name and an id, written to and
// read from XML through a DefSerializer.
package Siteview;

public abstract class SerializableDef implements IDefinition
{
	private String m_strId = GuidUtils.CreateGuid();
	private String m_strName = "";

	public String get_Id()
	{
		return m_strId;
	}

	public void set_Id(String value)
	{
		m_strId = value;
	}

	public String get_Name()
	{
		return m_strName;
	}

	public void set_Name(String value)
	{
		m_strName = value;
	}

	public String get_SerializeClassName()
	{
		return getClass().getSimpleName();
	}

	/** Definitions here are always open for editing. */
	public void ConfirmEditMode()
	{
	}

	public void Deserialize(DefSerializer serial)
	{
		String[] value = new String[1];
		if (serial.GetCoreProperty("Name", value))
			m_strName = value[0];
		if (serial.GetCoreProperty("ID", value))
			m_strId = value[0];
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		serial.SetCoreProperty("Name", m_strName);
		serial.SetCoreProperty("ID", m_strId);
		return serial;
	}

	public void FromXml(String xml)
	{
		Deserialize(DefSerializer.Parse(xml));
	}

	public String ToXml()
	{
		return Serialize(DefSerializer.Create(get_SerializeClassName())).ToXml();
	}

	public void CopyContents(SerializableDef def)
	{
		CopyContents(def, null);
	}

	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		m_strId = def.m_strId;
		m_strName = def.m_strName;
	}
}
