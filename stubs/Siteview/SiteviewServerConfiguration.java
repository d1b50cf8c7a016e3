// Stand-in for the application server's configuration; the keep-alive interval is read from the
// Siteview.License.AppServerConnectionKeepAliveInterval system property (minutes, 0 when unset).
package Siteview;

public final class SiteviewServerConfiguration
{
	private static final SiteviewServerConfiguration INSTANCE = new SiteviewServerConfiguration();

	private SiteviewServerConfiguration()
	{
	}

	public static SiteviewServerConfiguration get_Instance()
	{
		return INSTANCE;
	}

	public LicenseFrameworkSettings get_LicenseFrameworkSettings()
	{
		return new LicenseFrameworkSettings();
	}

	public static final class LicenseFrameworkSettings
	{
		public int get_AppServerConnectionKeepAliveInterval()
		{
			return Integer.getInteger("Siteview.License.AppServerConnectionKeepAliveInterval", 0);
		}
	}
}
