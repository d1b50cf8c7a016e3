// Stand-in for the framework's Siteview.PlaceHolder: the id and name of a definition, without the definition.
package Siteview;

public class PlaceHolder
{
	private final String m_strId;
	private final String m_strName;

	public PlaceHolder(String id, String name)
	{
		m_strId = id;
		m_strName = name;
	}

	public String get_Id()
	{
		return m_strId;
	}

	public String get_Name()
	{
		return m_strName;
	}
}
