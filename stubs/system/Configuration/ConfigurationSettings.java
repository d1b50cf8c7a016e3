// Stand-in for .NET's System.Configuration.ConfigurationSettings: the app settings are the JVM's system properties.
package system.Configuration;

import system.Collections.Specialized.NameValueCollection;

public final class ConfigurationSettings
{
	private ConfigurationSettings()
	{
	}

	public static NameValueCollection get_AppSettings()
	{
		NameValueCollection settings = new NameValueCollection();
		for (String name : System.getProperties().stringPropertyNames())
			settings.set_Item(name, System.getProperty(name));
		return settings;
	}
}
