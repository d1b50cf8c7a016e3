// Stand-in for the framework's Siteview.DefRequest: asks the definition library for one definition, by id or by
// name; the perspective (such as "(Role)") does not change which definition is found here.
package Siteview;

public final class DefRequest
{
	private final String m_strClassName;
	private final String m_strId;
	private final String m_strName;

	private DefRequest(String className, String id, String name)
	{
		m_strClassName = className;
		m_strId = id;
		m_strName = name;
	}

	public static DefRequest ById(String className, String id)
	{
		return new DefRequest(className, id, null);
	}

	public static DefRequest ById(String className, String id, String perspective)
	{
		return new DefRequest(className, id, null);
	}

	public static DefRequest ByName(String className, String name)
	{
		return new DefRequest(className, null, name);
	}

	public String get_ClassName()
	{
		return m_strClassName;
	}

	/** The id asked for, or null when asked by name. */
	public String get_Id()
	{
		return m_strId;
	}

	public String get_Name()
	{
		return m_strName;
	}
}
