package Siteview.Asd;

import Siteview.RWHashtable;
import Siteview.SessionData;

import system.Collections.IDictionary;
import system.DateTime;

/**
 * Tracks registered users and their sessions. The register, deregister, status, session-data and
 * lookup calls all take the session id as their key.
 */
public interface ISessionTracker {
	abstract Boolean Attach(String strSessionId);

	abstract void RegisterUser(String strSessionId, UserInfo userInfo);

	abstract void DeregisterUser(String strSessionId);

	abstract void DeregisterUser();

	abstract String Detach(Boolean bPreserveSessionId);

	abstract String GetOldestActiveSession(String strLoginId);

	abstract RWHashtable GetRegisteredUsersStatusInfo();

	abstract UserInfo GetUserInfo(String strSessionId, Boolean bSynchronizeSessionData,
			String strSpecificDataName);

	abstract String[] ScavengeExpiredSessions(Integer expirationMinutes);

	abstract void SetUserSessionData(String strSessionId, SessionData sdata);

	abstract void SetUserStatus(String strSessionId, String status);

	abstract IDictionary SynchronizeSessions(IDictionary sessions,
			DateTime dtmExpiration);
}
