// Stand-in for the framework's Siteview.AuthorizationProcedureDef: the XML of its authorization providers, and
// the providers made from it.
package Siteview;

import system.Collections.ArrayList;

public class AuthorizationProcedureDef extends SerializableDef
{
	private final String m_strProvidersXml;
	private ArrayList m_providers = new ArrayList();

	public AuthorizationProcedureDef(String name, String providersXml)
	{
		set_Name(name);
		m_strProvidersXml = providersXml;
	}

	public static String get_ClassName()
	{
		return "AuthorizationProcedureDef";
	}

	public String get_ProvidersXml()
	{
		return m_strProvidersXml;
	}

	public void SetAuthProviders(ArrayList providers)
	{
		m_providers = providers;
	}

	public ArrayList get_AuthorizationProviders()
	{
		return m_providers;
	}
}
