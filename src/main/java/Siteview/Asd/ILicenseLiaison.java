/*
 * Declares the license-server operations that LicenseService forwards to: counted license ids with
 * their maximums, taking licenses, logout, and session checks and termination.
 */
package Siteview.Asd;

import Siteview.IUserInfo;
import Siteview.LicenseUtils;

import system.Collections.IDictionary;

public interface ILicenseLiaison {
	IDictionary GetLicenseIdsToBeCounted();

	/**
	 * The named-session flag comes back in element 0 of the one-element array, next to the Boolean
	 * result.
	 */
	Boolean IsLicenseSessionExist(String strUsername, Boolean[] bIsNamedSession);

	void Logout(String strUsername);

	String[] TakeLicense(String[] strLicenseList, String strUsername,
			LicenseUtils.LicenseServerLoginMode licenseServerLoginMode);

	void TerminateSessions(IUserInfo[] runningSessions);

	void ValidateSession(String loginId, String sessionToken);
}
