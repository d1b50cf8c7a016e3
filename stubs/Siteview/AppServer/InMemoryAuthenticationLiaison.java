// Stand-in for the application server's user and session store (the IAuthenticationLiaison that the server hands
// to the module), in memory: users by user type and login id, their salted passwords, and sessions by id.
package Siteview.AppServer;

import java.util.LinkedHashMap;
import java.util.Map;

import Siteview.Asd.AuthenticationBundle;
import Siteview.Asd.BusinessUnitResolver;
import Siteview.Asd.IAuthenticationLiaison;
import Siteview.Asd.ISessionTracker;
import Siteview.Asd.UserInfo;
import Siteview.AuthenticationSource;
import Siteview.BusUnitInfo;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessUnitDef;
import Siteview.DefRequest;
import Siteview.IUserInfo;
import Siteview.SaltedPassword;
import Siteview.SessionData;
import Siteview.SiteviewException;
import Siteview.User;
import Siteview.UserStatusInfo;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Data.DataSet;
import system.Data.DataTable;
import system.DateTime;

public class InMemoryAuthenticationLiaison implements IAuthenticationLiaison
{
	private final BllOrchestrator m_orch;
	private final boolean m_bServerSide;
	private final Map<String, User> m_users = new LinkedHashMap<>();
	private final Map<String, UserInfo> m_sessions = new LinkedHashMap<>();
	private final Map<String, String> m_passwords = new LinkedHashMap<>();

	public InMemoryAuthenticationLiaison(BllOrchestrator orch, boolean bServerSide)
	{
		m_orch = orch;
		m_bServerSide = bServerSide;
	}

	private static String Key(String userType, String loginId)
	{
		return userType + "\n" + loginId;
	}

	private UserInfo InternalInfo(String userType, String loginId)
	{
		User user = m_users.get(Key(userType, loginId));
		return user == null ? null : (UserInfo)user.get_InternalUserInfo();
	}

	public synchronized User UpdateUser(User user)
	{
		String key = Key(user.get_UserType(), user.get_LoginId());
		String saved = m_passwords.get(key);
		UserInfo info = (UserInfo)user.get_InternalUserInfo();
		if (info != null)
		{
			info.set_LoginId(user.get_LoginId());
			info.set_UserType(user.get_UserType());
			String password = info.get_Password();
			// A password other than the salted one held is new, and is stored as its salted hash.
			if (!password.isEmpty() && !password.equals(saved))
				info.set_Password(SaltedPassword.CreateSaltedPassword(password));
			else if (password.isEmpty() && saved != null)
				info.set_Password(saved);
			m_passwords.put(key, info.get_Password());
		}
		m_users.put(key, user);
		return user;
	}

	public synchronized User GetUser(String strUserType, String strLoginId)
	{
		return m_users.get(Key(strUserType, strLoginId));
	}

	public synchronized void DeleteUser(User user)
	{
		m_users.remove(Key(user.get_UserType(), user.get_LoginId()));
		m_passwords.remove(Key(user.get_UserType(), user.get_LoginId()));
	}

	public synchronized Boolean AreInternalCredentialsValid(AuthenticationBundle ab)
	{
		UserInfo info = InternalInfo(ab.get_UserType(), ab.get_AuthenticationId());
		return info != null && ab.IsHashedPasswordSame(info.get_Password());
	}

	public synchronized void ChangePassword(String strUserType, String strLoginId, String strOldPassword, String strNewPassword)
	{
		UserInfo info = InternalInfo(strUserType, strLoginId);
		if (info == null || !SaltedPassword.CompareSaltedPassword(info.get_Password(), strOldPassword))
			throw new SiteviewException("The old password of " + strLoginId + " does not match.", "InMemoryAuthenticationLiaison.ChangePassword");
		info.set_Password(SaltedPassword.CreateSaltedPassword(strNewPassword));
		m_passwords.put(Key(strUserType, strLoginId), info.get_Password());
	}

	public synchronized UserInfo GetUserInfo(String strUserType, String strAuthenticationId, String strAuthenticationSource)
	{
		UserInfo stored = InternalInfo(strUserType, strAuthenticationId);
		if (stored == null)
			return null;
		UserInfo ui = new UserInfo();
		ui.set_LoginId(stored.get_LoginId());
		ui.set_UserType(strUserType);
		ui.set_AuthenticationId(strAuthenticationId);
		ui.set_AuthenticationSource(strAuthenticationSource == null || strAuthenticationSource.isEmpty() ? AuthenticationSource.Internal : AuthenticationSource.valueOf(strAuthenticationSource));
		ui.set_SecurityGroupId(stored.get_SecurityGroupId());
		ui.set_SecurityGroupName(stored.get_SecurityGroupName());
		// The record link of the info, else the User's own.
		User user = m_users.get(Key(strUserType, strAuthenticationId));
		ui.set_BusObName(stored.get_BusObName().isEmpty() ? user.get_BusObName() : stored.get_BusObName());
		ui.set_BusObId(stored.get_BusObId().isEmpty() ? user.get_BusObId() : stored.get_BusObId());
		ui.set_BusObDefId(stored.get_BusObDefId());
		ui.set_BusUnitDefId(stored.get_BusUnitDefId());
		return ui;
	}

	/** Builds the user's session info and keeps the session under a new token. */
	public synchronized UserInfo GetUserInfo(AuthenticationBundle ab)
	{
		AuthenticationSource source = ab.get_AuthenticationSource();
		UserInfo ui = GetUserInfo(ab.get_UserType(), ab.get_AuthenticationId(), source == null ? "" : source.name());
		if (ui != null)
			InsertSession(ui);
		return ui;
	}

	public synchronized void InsertSession(UserInfo ui)
	{
		m_sessions.put(ui.CreateToken(), ui);
	}

	public synchronized UserInfo GetActiveSession(String strUserType, String strSessionId)
	{
		UserInfo ui = m_sessions.get(strSessionId);
		return ui != null && ui.get_UserType().equals(strUserType) ? ui : null;
	}

	public synchronized void TerminateSession(String strSessionId)
	{
		m_sessions.remove(strSessionId);
	}

	public synchronized void SetUserSessionData(String strSessionId, SessionData data)
	{
		UserInfo ui = m_sessions.get(strSessionId);
		if (ui != null)
			ui.set_SessionData(data);
	}

	public synchronized void SetUserStatus(String strSessionId, String strStatusId)
	{
		UserInfo ui = m_sessions.get(strSessionId);
		if (ui != null)
			ui.set_StatusId(strStatusId);
	}

	public synchronized void SetLicenseList(String strSessionId, String[] licenseList)
	{
		UserInfo ui = m_sessions.get(strSessionId);
		if (ui != null)
			ui.set_CurrentLicenseList(licenseList);
	}

	/**
	 * Each user of the type with the status of its latest session, "" when it has none: on the server side as a
	 * login id and status id pair, on a client side as the UserStatusInfo that the server made of it, with the
	 * offline status id setting for "".
	 */
	public synchronized ICollection GetUserStatusList(String strUserType)
	{
		ArrayList list = new ArrayList();
		// The settings here are the same for every scope owner.
		String offline = m_bServerSide ? "" : m_orch.get_SettingsService().GetSettingAsStringForScope("Siteview.UserPresence.OfflineStatusID", 32, "");
		for (User user : m_users.values())
		{
			if (!user.get_UserType().equals(strUserType))
				continue;
			String status = "";
			for (UserInfo ui : m_sessions.values())
				if (ui.get_UserType().equals(strUserType) && ui.get_LoginId().equals(user.get_LoginId()))
					status = ui.get_StatusId();
			list.Add(m_bServerSide ? new String[] { user.get_LoginId(), status } : new UserStatusInfo(user.get_LoginId(), status.isEmpty() ? offline : status, ""));
		}
		return list;
	}

	/** The login ids of the group's users, in one table with LoginId and UserType columns. */
	public synchronized DataSet GetLoginIds(String strGroupId)
	{
		DataTable table = new DataTable();
		for (User user : m_users.values())
		{
			UserInfo info = (UserInfo)user.get_InternalUserInfo();
			if (info != null && info.get_SecurityGroupId().equals(strGroupId))
			{
				DataRow row = new DataRow();
				row.set_Item("LoginId", user.get_LoginId());
				row.set_Item("UserType", user.get_UserType());
				table.get_Rows().Add(row);
			}
		}
		DataSet ds = new DataSet();
		ds.get_Tables().Add(table);
		return ds;
	}

	/** The login ids of the user type, of the group's users only unless the group id is empty. */
	public synchronized ICollection GetLoginIds(String strUserType, String strGroupId)
	{
		ArrayList ids = new ArrayList();
		for (User user : m_users.values())
		{
			UserInfo info = (UserInfo)user.get_InternalUserInfo();
			if (user.get_UserType().equals(strUserType) && (strGroupId.isEmpty() || (info != null && info.get_SecurityGroupId().equals(strGroupId))))
				ids.Add(user.get_LoginId());
		}
		return ids;
	}

	public BusUnitInfo[] GetBusUnitList(String strBusUnitDefId)
	{
		BusinessUnitDef def = (BusinessUnitDef)m_orch.get_DefLibrary().GetDefinition(DefRequest.ById(BusinessUnitDef.get_ClassName(), strBusUnitDefId));
		return def == null ? new BusUnitInfo[0] : BusinessUnitResolver.GetBusUnitList(def, m_orch);
	}

	/**
	 * Merges the last access of the store's sessions with the tracker's, drops the sessions last used before
	 * dtmExpiration and returns the others.
	 */
	public synchronized IUserInfo[] SynchronizeSessions(ISessionTracker tracker, DateTime dtmExpiration)
	{
		Hashtable lastAccess = new Hashtable();
		for (Map.Entry<String, UserInfo> e : m_sessions.entrySet())
			lastAccess.Add(e.getKey(), e.getValue().get_LastAccess());
		IDictionary newer = tracker.SynchronizeSessions(lastAccess, dtmExpiration);
		for (IEnumerator en = newer.GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			m_sessions.get(entry.get_Key()).set_LastAccess((DateTime)entry.get_Value());
		}
		m_sessions.values().removeIf(ui -> ui.get_LastAccess().CompareTo(dtmExpiration) < 0);
		return m_sessions.values().toArray(new IUserInfo[0]);
	}

	public Boolean get_IsServerSide()
	{
		return m_bServerSide;
	}
}
