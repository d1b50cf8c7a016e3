/*
 * License liaison that answers every call without contacting a license server. It reports no
 * counted licenses, reports a session as existing for any user, returns no license file list, and
 * does nothing on logout, validation or termination. It also holds the settings, the
 * authentication liaison and the authentication service. It can build a keep-alive timer whose
 * period comes from the application settings or, failing that, from the server configuration.
 */
package Siteview.Asd;

import Siteview.IAuthenticationService;
import Siteview.ISettings;
import Siteview.IUserInfo;
import Siteview.LicenseUtils;
import Siteview.SiteviewServerConfiguration;

import system.Collections.Hashtable;
import system.Collections.IDictionary;
import system.Configuration.ConfigurationSettings;
import system.Convert;
import system.Timers.ElapsedEventArgs;
import system.Timers.ElapsedEventHandler;
import system.Timers.Timer;
import system.Type;

public class LicenseFastener implements ILicenseLiaison {
	private String LicenseUrlSettingName = "Siteview.License.ServerURL";
	private IAuthenticationService m_authenticationService;
	private IAuthenticationLiaison m_authLiaison;
	private ISettings m_settings;
	private Timer m_timer;

	public LicenseFastener(ISettings settings, IAuthenticationLiaison authLiaison,
			IAuthenticationService authenticationService) {
		// Touches the server configuration singleton; the instance it returns is not kept.
		SiteviewServerConfiguration.get_Instance();
		m_settings = settings;
		m_authLiaison = authLiaison;
		m_authenticationService = authenticationService;
	}

	// ===============================================================
	// private methods
	// ===============================================================
	/**
	 * Get the interval in minutes for appserver to try to connect to license server
	 */
	private Integer GetAppServerConnectionKeepAliveInterval() {
		// Zero doubles as the not-set marker. A setting that is absent, cannot be parsed or is
		// explicitly 0 falls through to the license framework settings.
		Integer appServerConnectionKeepAliveInterval = 0;
		try {
			appServerConnectionKeepAliveInterval = Convert.ToInt32(ConfigurationSettings
					.get_AppSettings().get_Item("AppServerConnectionKeepAliveInterval"));
		} catch (system.Exception e) {
			// ignored; falls back to the server configuration below
		}
		if (appServerConnectionKeepAliveInterval == 0) {
			appServerConnectionKeepAliveInterval = SiteviewServerConfiguration
					.get_Instance().get_LicenseFrameworkSettings()
					.get_AppServerConnectionKeepAliveInterval();
		}
		return appServerConnectionKeepAliveInterval;
	}

	/**
	 * Returns a new empty table on each call, so LicenseService stores no maximums and treats no
	 * definition as counted.
	 */
	public IDictionary GetLicenseIdsToBeCounted() {
		Hashtable ht = new Hashtable();
		return ht;
	}

	/**
	 * Initialize the keep-alive timer and its callback
	 */
	private void InitTimer() {
		Integer appServerConnectionKeepAliveInterval = GetAppServerConnectionKeepAliveInterval();
		// Converts minutes to milliseconds: an interval of 5 gives 300000.
		m_timer = new Timer(appServerConnectionKeepAliveInterval * 60000);
		// The handler is found by the method name "Timer_Elapsed", so renaming that public method
		// breaks the binding at run time rather than at compile time.
		m_timer.add_Elapsed(new ElapsedEventHandler(Type.GetType(getClass().getName()).GetMethod("Timer_Elapsed")));
		m_timer.set_Enabled(true);
	}

	public Boolean IsLicenseSessionExist(String strUsername, Boolean[] bIsNamedSession) {
		// bIsNamedSession is left untouched, so the caller's slot keeps whatever it held before.
		Boolean b = true;
		return b;
	}

	public void Logout(String strUsername) {
	}

	public String[] TakeLicense(String[] strLicenseList, String strUsername,
			LicenseUtils.LicenseServerLoginMode licenseServerLoginMode) {
		String[] strLicenseFileList = null;
		return strLicenseFileList;
	}

	public void TerminateSessions(IUserInfo[] runningSessions) {
	}

	public void Timer_Elapsed(Object sender, ElapsedEventArgs e) {
	}

	public void ValidateSession(String loginId, String sessionToken) {
	}
}
