// Stand-in for the application server's settings: values by name; every scope and owner sees the same value.
package Siteview.BusinessLogic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import Siteview.ISettings;

public class SettingsService implements ISettings
{
	private final Map<String, String> m_values = new HashMap<>();
	private final Set<String> m_loaded = new HashSet<>();

	public void SetSetting(String name, String value)
	{
		m_values.put(name, value);
	}

	public int GetSettingAsInt(String name, int defaultValue)
	{
		String value = m_values.get(name);
		return value == null ? defaultValue : Integer.parseInt(value.trim());
	}

	public String GetSettingAsStringForScope(String name, int scope, String scopeOwner)
	{
		return m_values.getOrDefault(name, "");
	}

	/** Marks the settings under the prefix as loaded for every scope; they are all in memory here. */
	public void LoadSettingForAllScopes(String prefix)
	{
		m_loaded.add(prefix);
	}

	public boolean IsLoaded(String prefix)
	{
		return m_loaded.contains(prefix);
	}
}
