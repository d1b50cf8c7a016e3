// Stand-in for the framework's Siteview.ISettings: settings by name, and by name and scope.
package Siteview;

public interface ISettings
{
	int GetSettingAsInt(String name, int defaultValue);

	String GetSettingAsStringForScope(String name, int scope, String scopeOwner);

	void LoadSettingForAllScopes(String prefix);
}
