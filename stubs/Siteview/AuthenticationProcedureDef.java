// Stand-in for the framework's Siteview.AuthenticationProcedureDef: the authentication provider names to try, in
// order.
package Siteview;

import system.Collections.ArrayList;

public class AuthenticationProcedureDef extends SerializableDef
{
	private final ArrayList m_providers;

	public AuthenticationProcedureDef(String name, String... providerNames)
	{
		set_Name(name);
		m_providers = new ArrayList(providerNames);
	}

	public static String get_ClassName()
	{
		return "AuthenticationProcedureDef";
	}

	public ArrayList get_AuthenticationProviders()
	{
		return m_providers;
	}
}
