// Stand-in for the framework's Siteview.ResourceInfo: a definition's qualified name, "<module>.<kind>.<name>".
package Siteview;

public class ResourceInfo
{
	private final String m_strName;

	public ResourceInfo(String qualifiedName)
	{
		m_strName = qualifiedName;
	}

	public String get_Name()
	{
		return m_strName;
	}
}
