// Stand-in for the framework's Siteview.ModuleInfo: a registered module.
package Siteview;

public class ModuleInfo
{
	private final String m_strName;

	public ModuleInfo(String name)
	{
		m_strName = name;
	}

	public String get_Name()
	{
		return m_strName;
	}
}
