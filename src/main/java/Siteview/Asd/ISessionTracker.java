package Siteview.Asd;

import Siteview.RWHashtable;
import Siteview.SessionData;

import system.Collections.IDictionary;
import system.DateTime;

/**
 * Tracks registered users and their sessions. The register, deregister, status, session-data and
 * lookup calls all take the login id as their key.
 */
public interface ISessionTracker {
	abstract Boolean Attach(String sAppServerName);

	abstract void RegisterUser(String loginID, UserInfo userInfo);

	abstract void DeregisterUser(String loginID);

	abstract void DeregisterUser();

	abstract String Detach(Boolean sessionsupported);

	abstract String GetOldestActiveSession(String loginID);

	abstract RWHashtable GetRegisteredUsersStatusInfo();

	abstract UserInfo GetUserInfo(String loginID, Boolean checkTimeout,
			String sApplicationServer);

	abstract String[] ScavengeExpiredSessions(Integer sessionTimeoutMinutes);

	abstract void SetUserSessionData(String strUser, SessionData sdata);

	abstract void SetUserStatus(String loginID, String status);

	abstract IDictionary SynchronizeSessions(IDictionary sessions,
			DateTime clientTime);
}
