// Stand-in for the framework's Siteview.ApplicationTypeDef: names the authentication and authorization procedures
// of an application type.
package Siteview;

public class ApplicationTypeDef extends SerializableDef
{
	private final String m_strAuthenticationProcedureName;
	private final String m_strAuthorizationProcedureName;

	public ApplicationTypeDef(String name, String authenticationProcedureName, String authorizationProcedureName)
	{
		set_Name(name);
		m_strAuthenticationProcedureName = authenticationProcedureName;
		m_strAuthorizationProcedureName = authorizationProcedureName;
	}

	public static String get_ClassName()
	{
		return "ApplicationTypeDef";
	}

	public String get_AuthenticationProcedureName()
	{
		return m_strAuthenticationProcedureName;
	}

	public String get_AuthorizationProcedureName()
	{
		return m_strAuthorizationProcedureName;
	}
}
