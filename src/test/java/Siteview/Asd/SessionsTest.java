/*
 * Tests how AuthenticationService and its SessionTable track sessions. Sessions are attached,
 * detached and imported, and expired ones are scavenged or synchronized with the store. The
 * licensed session idle longest is ended, and status entries are removed when their session ends.
 * Other tests cover user presence with its timed cache, which is loaded on the server and cleared
 * on the client. CreateUser, CreateUserInfo, SaveUser, UpdateUser, DeleteUser and ChangePassword
 * are checked against the login procedures. Idle time is simulated by setting LastAccess directly
 * on the session table's UserInfo objects.
 */
package Siteview.Asd;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import Siteview.*;
import Siteview.BusinessLogic.*;
import system.*;
import system.Collections.*;
import system.Data.*;

class SessionsTest
{
	static DateTime ago(int minutes)
	{
		return DateTime.get_Now().AddMinutes(-minutes);
	}

	/**
	 * Returns the session table's own UserInfo for the token, so changes made to it are seen by
	 * the service.
	 */
	static UserInfo tracked(Fixture f, String token)
	{
		return f.sessions.GetUserInfo(token, false, "");
	}

	static Fixture users(String... loginIds)
	{
		Fixture f = new Fixture();
		for (String id : loginIds)
			f.AddUser(id, "pw", f.staff);
		return f;
	}

	static String login(Fixture f, String loginId)
	{
		assertTrue(f.Login(loginId, "pw"));
		// Returns the token of the session that the login just made current.
		return f.auth.get_SessionToken();
	}

	static List<Object> items(ICollection c)
	{
		List<Object> l = new java.util.ArrayList<>();
		for (IEnumerator e = c.GetEnumerator(); e.MoveNext();)
			l.add(e.get_Current());
		return l;
	}

	static String statuses(ICollection c)
	{
		// Joins "loginId=statusId" for each entry, in collection order, separated by spaces.
		return items(c).stream().map(o -> ((UserStatusInfo)o).get_LoginId() + "=" + ((UserStatusInfo)o).get_StatusId()).collect(Collectors.joining(" "));
	}

	@Test
	void attachDetachImportAndActiveSession()
	{
		Fixture f = users("alice");
		String t = login(f, "alice");
		assertEquals("alice", f.auth.GetActiveSession("User", t).get_LoginId());
		assertNull(f.auth.GetActiveSession("Customer", t));
		// Detach(true) returns the current token and drops the principal.
		assertEquals(t, f.auth.Detach(true));
		assertFalse(f.auth.get_IsCurrentPrincipalValid());
		// A failed attach leaves no token behind.
		assertFalse(f.auth.Attach("unknown"));
		assertEquals("", f.auth.get_SessionToken());
		assertTrue(f.auth.Attach(t));
		assertEquals("alice", f.auth.get_CurrentLoginId());

		f.auth.CreateImportUser();
		String imported = f.auth.get_SessionToken();
		assertTrue(f.auth.get_IsCurrentPrincipalValid());
		// An import user gets a principal and a token but no valid session, and its token can
		// still be attached.
		assertFalse(f.auth.get_IsCurrentSessionValid());
		assertTrue(f.auth.Attach(imported));
	}

	@Test
	void updateLastAccessAndSessionData()
	{
		Fixture f = new Fixture();
		UserInfo stored = new UserInfo();
		stored.set_UserType("User");
		// InsertSession gives stored its token; the test reads it back below.
		f.auth.InsertSession(stored);
		f.auth.CreateImportUser();
		UserInfo current = tracked(f, f.auth.get_SessionToken());
		current.set_LastAccess(ago(30));
		f.auth.UpdateLastAccess();
		// UpdateLastAccess moves the current session's 30-minute-old LastAccess to within the last
		// minute.
		assertTrue(current.get_LastAccess().CompareTo(ago(1)) > 0);

		SessionData mine = new SessionData(), theirs = new SessionData();
		f.auth.SetUserSessionData(mine);
		f.auth.SetUserSessionData(stored.get_SessionToken(), theirs);
		// A null here does not overwrite the data set on the line above.
		f.auth.SetUserSessionData(stored.get_SessionToken(), null);
		assertSame(mine, current.get_SessionData());
		assertSame(theirs, stored.get_SessionData());
	}

	@Test
	void scavengeExpiredSessions()
	{
		Fixture f = users("alice", "bob");
		String b = login(f, "bob"), a = login(f, "alice");
		tracked(f, a).set_LastAccess(ago(30));
		assertEquals(0, f.auth.ScavengeExpiredSessions(31).length);
		// alice has been idle 30 minutes: a 31-minute limit keeps her session, a 29-minute limit
		// ends it, and the ended tokens are returned.
		assertArrayEquals(new String[] { a }, f.auth.ScavengeExpiredSessions(29));
		// With false, Detach returns "" and the current token stays a, even though its session has
		// ended.
		assertEquals("", f.auth.Detach(false));
		assertEquals(a, f.auth.get_SessionToken());
		assertFalse(f.auth.Attach(a));
		assertTrue(f.auth.Attach(b));
	}

	@Test
	void synchronizeSessionsMergesBothWaysAndDropsExpired()
	{
		Fixture f = users("alice");
		String a = login(f, "alice");
		tracked(f, a).set_LastAccess(ago(30));
		// p1: store idle 5 minutes, session table idle 1 minute. p2: store idle 2 minutes, session
		// table idle 8 minutes.
		UserInfo[] p1 = pair(f, 5, 1), p2 = pair(f, 2, 8);

		// With a cutoff 10 minutes ago, alice's 30-minute-idle session is dropped and both pairs
		// are kept. Each side takes the more recent LastAccess: p1's store gets 1 minute and p2's
		// table copy gets 2 minutes.
		IUserInfo[] left = f.auth.SynchronizeSessions(ago(10));
		assertEquals(Set.of(p1[0], p2[0]), Set.of(left));
		assertEquals(p1[1].get_LastAccess(), p1[0].get_LastAccess());
		assertEquals(p2[0].get_LastAccess(), p2[1].get_LastAccess());
		assertNull(f.store.GetActiveSession("User", a));
		assertFalse(f.auth.Attach(a));
		assertTrue(f.auth.Attach(p1[0].get_SessionToken()));
	}

	// a stored session and the tracker's own copy, whose license list keeps it from being reloaded
	private static UserInfo[] pair(Fixture f, int storeMinutes, int trackerMinutes)
	{
		UserInfo s = new UserInfo(), t = new UserInfo();
		s.set_UserType("User");
		s.set_LastAccess(ago(storeMinutes));
		f.auth.InsertSession(s);
		t.set_SessionToken(s.get_SessionToken());
		t.set_CurrentLicenseList(new String[0]);
		t.set_LastAccess(ago(trackerMinutes));
		// The table copy is registered under the store session's token.
		f.sessions.RegisterUser(s.get_SessionToken(), t);
		return new UserInfo[] { s, t };
	}

	@Test
	void oldestActiveSessionEndsTheLicensedOneIdleLongest()
	{
		Fixture f = users("alice", "bob");
		// Idle times are a1 20 minutes, a2 5 minutes and b 60 minutes; all three are licensed.
		String a1 = licensed(f, "alice", 20), a2 = licensed(f, "alice", 5), b = licensed(f, "bob", 60);
		String unlicensed = login(f, "alice");
		tracked(f, unlicensed).set_LastAccess(ago(90));

		// a1 is ended first and a2 next, and then "" once alice has no licensed session left. The
		// unlicensed session idle 90 minutes and bob's session are never chosen.
		assertEquals(a1, f.auth.GetOldestActiveSession("alice"));
		assertNull(f.store.GetActiveSession("User", a1));
		assertFalse(f.auth.Attach(a1));
		assertEquals(a2, f.auth.GetOldestActiveSession("alice"));
		assertEquals("", f.auth.GetOldestActiveSession("alice"));
		assertTrue(f.auth.Attach(unlicensed));
		assertTrue(f.auth.Attach(b));
	}

	private static String licensed(Fixture f, String loginId, int minutesAgo)
	{
		String t = login(f, loginId);
		UserInfo u = tracked(f, t);
		u.set_CurrentLicenseList(new String[] { "L" });
		u.set_LastAccess(ago(minutesAgo));
		return t;
	}

	@Test
	void endedSessionsLeaveNoStatusEntryAfterSynchronizedReads()
	{
		Fixture f = users("alice");
		String a = login(f, "alice"), b = login(f, "alice"), c = login(f, "alice");
		for (String t : new String[] { a, b, c })
			f.sessions.GetUserInfo(t, true, "");
		RWArrayList entries = (RWArrayList)f.sessions.GetRegisteredUsersStatusInfo().Item("alice");
		assertEquals(3, entries.get_Count());
		f.auth.Logout();
		f.auth.TerminateSession(a);
		tracked(f, b).set_LastAccess(ago(30));
		f.auth.ScavengeExpiredSessions(29);
		// Logout ends c, TerminateSession ends a and scavenging ends b; the entry list fetched
		// earlier is then empty.
		assertEquals(0, entries.get_Count());
	}

	@Test
	void terminateSessionEndsThatOneAndLogoutTheCurrent()
	{
		Fixture f = users("alice", "bob");
		String a = login(f, "alice"), b = login(f, "bob");
		f.auth.TerminateSession(a);
		assertNull(f.store.GetActiveSession("User", a));
		assertFalse(f.auth.Attach(a));
		assertTrue(f.auth.Attach(b));
		assertTrue(f.auth.get_IsCurrentSessionValid());

		f.auth.Logout();
		assertFalse(f.auth.get_IsCurrentPrincipalValid());
		assertNull(f.store.GetActiveSession("User", b));
		assertFalse(f.auth.Attach(b));
	}

	@Test
	void setUserStatusOfCurrentOrGivenSession()
	{
		Fixture f = users("bob");
		UserInfo[] p = pair(f, 0, 0);
		login(f, "bob");
		f.auth.SetUserStatus("BUSY");
		// Setting the status through a token updates both the stored copy and the session table's
		// copy.
		f.auth.SetUserStatus(p[0].get_SessionToken(), "AWAY");
		assertEquals("BUSY", f.auth.get_CurrentUserStatus());
		assertEquals("AWAY", p[0].get_StatusId());
		assertEquals("AWAY", p[1].get_StatusId());
	}

	@Test
	void setUserStatusLoadsSettingsOnServerClearsCacheOnClient()
	{
		Fixture s = users("alice");
		assertFalse(s.settings.IsLoaded("Siteview.UserPresence"));
		// "none" matches no session. On the server, the presence settings are still loaded, and a
		// status list fetched earlier keeps its entry.
		s.auth.SetUserStatus("none", "BUSY");
		assertTrue(s.settings.IsLoaded("Siteview.UserPresence"));
		ICollection serverCache = s.auth.GetUserStatusList("User");
		s.auth.SetUserStatus("none", "BUSY");
		assertEquals(1, serverCache.get_Count());

		Fixture c = new Fixture(false, null);
		c.AddUser("alice", "pw", c.staff);
		ICollection clientCache = c.auth.GetUserStatusList("User");
		assertEquals(1, clientCache.get_Count());
		// On the client, the same call empties the cached list and leaves the settings unloaded.
		c.auth.SetUserStatus("none", "BUSY");
		assertEquals(0, clientCache.get_Count());
		assertFalse(c.settings.IsLoaded("Siteview.UserPresence"));
		assertEquals("alice=OFFLINE", statuses(c.auth.GetUserStatusList("User")), "the cleared cache is loaded again");
	}

	@Test
	void statusCachedForTheDurationAndOfflineWhenUnset()
	{
		Fixture f = users("alice", "bob");
		assertEquals("OFFLINE", f.auth.GetUserStatusId("alice"));
		login(f, "alice");
		assertEquals("OFFLINE", f.auth.GetUserStatusId("alice"));
		f.auth.set_CacheLastUpdate(secondsAgo(14));
		// A cache updated 14 seconds ago is still used, so alice shows OFFLINE despite her login.
		// At 16 seconds the cache is rebuilt and she shows ONLINE.
		assertEquals("alice=OFFLINE bob=OFFLINE", statuses(f.auth.GetUserStatusList("User")));
		f.auth.set_CacheLastUpdate(secondsAgo(16));
		assertEquals("ONLINE", f.auth.GetUserStatusId("alice"));
		assertEquals("alice=ONLINE bob=OFFLINE", statuses(f.auth.GetUserStatusList("User")));
		assertEquals("", f.auth.GetUserStatusId("nobody"));

		Fixture g = new Fixture();
		// With this setting at "1000", an update two seconds old is already stale and alice's
		// login is seen at once.
		g.settings.SetSetting("Siteview.AuthenticationService.UserPresenceClientCacheDuration", "1000");
		g.AddUser("alice", "pw", g.staff);
		assertEquals("OFFLINE", g.auth.GetUserStatusId("alice"));
		login(g, "alice");
		g.auth.set_CacheLastUpdate(secondsAgo(2));
		assertEquals("ONLINE", g.auth.GetUserStatusId("alice"));
	}

	private static DateTime secondsAgo(int seconds)
	{
		return new DateTime(LocalDateTime.now().minusSeconds(seconds));
	}

	@Test
	void createUserAndUserInfoFollowTheProcedure()
	{
		Fixture f = new Fixture();
		f.mdr.AddDefinitionXml("LoginProcedureDef", "<LoginProcedureDef Name=\"Ext\" ID=\"LP2\">"
			+ "<Authentication><Internal>false</Internal><External>true</External></Authentication>"
			+ "<ExternalAuthentication><Name>WindowsIntegrated</Name></ExternalAuthentication></LoginProcedureDef>");
		User u = f.auth.CreateUser("User", "alice");
		assertEquals("Employee", u.get_BusObName());
		User ext = f.auth.CreateUser("Ext", "x");
		// A procedure without a business object reference gives an empty busob name.
		assertEquals("", ext.get_BusObName(), "a procedure without a business object reference");
		f.auth.DeleteUser(ext, true);
		SiteviewException e = assertThrows(SiteviewException.class, () -> f.auth.CreateUser("Courier", "x"));
		assertTrue(e.getMessage().contains("Courier"), e.getMessage());

		var internal = (UserInfo)f.auth.CreateUserInfo("User", AuthenticationSource.Internal);
		assertEquals(AuthenticationSource.Internal, internal.get_AuthenticationSource());
		assertTrue(internal.get_PasswordRequired());
		assertFalse(((UserInfo)f.auth.CreateUserInfo("Ext", AuthenticationSource.External)).get_PasswordRequired());

		// The source must be allowed by the procedure: Unspecified, and External on "User" or
		// Internal on "Ext", all throw.
		assertThrows(SiteviewException.class, () -> f.auth.CreateUserInfo("User", AuthenticationSource.Unspecified));
		assertThrows(SiteviewException.class, () -> f.auth.CreateUserInfo("User", AuthenticationSource.External));
		assertThrows(SiteviewException.class, () -> f.auth.CreateUserInfo("Ext", AuthenticationSource.Internal));
	}

	@Test
	void procedureCachedByAnotherThreadMeanwhileIsUsed()
	{
		Fixture f = new Fixture();
		LoginProcedureDef loaded = f.secMdr.GetLoginProcedure("User");
		// The first lookup reports a miss but stores the loaded procedure, as another thread could
		// between lookup and insert. CreateUser must then end up with that procedure.
		f.auth.m_LoginProcedures = new RWHashtable()
		{
			boolean first = true;

			@Override
			public Object Item(String key)
			{
				if (!first)
					return super.Item(key);
				first = false;
				set(key, loaded);
				return null;
			}
		};
		assertEquals("Employee", f.auth.CreateUser("User", "alice").get_BusObName());
	}

	@Test
	void saveUserNeedsAUserInfoAndStampsTheLoginId()
	{
		Fixture f = users("alice");
		User bare = f.auth.CreateUser("User", "bob");
		// A user with no user info is refused and is not stored.
		assertThrows(SiteviewSecurityException.class, () -> f.auth.SaveUser(bare));
		assertNull(f.auth.GetUser("User", "bob"));

		bare.set_ExternalUserInfo(new UserInfo());
		assertSame(bare, f.auth.SaveUser(bare));
		// With no one logged in, LastModUser is left empty. After alice logs in, it is stamped
		// "alice".
		assertEquals("", bare.get_LastModUser());

		login(f, "alice");
		User pub = f.auth.CreateUser("User", "carol");
		pub.set_PubCookiesUserInfo(new UserInfo());
		f.auth.SaveUser(pub);
		assertEquals("alice", pub.get_LastModUser());
		assertSame(pub, f.auth.GetUser("User", "carol"));
	}

	@Test
	void updateGetAndDeleteUser()
	{
		Fixture f = new Fixture();
		var busObs = f.orch.get_BusObService();
		BusinessObjectDef def = new BusinessObjectDef("Employee", "Employee");
		BusinessObject mine = new BusinessObject(def), other = new BusinessObject(def);
		busObs.Add(mine);
		busObs.Add(other);
		User u = f.auth.CreateUser("User", "bob");
		u.set_BusObId(mine.get_Id());

		assertSame(u, f.auth.UpdateUser(u));
		assertSame(u, f.auth.GetUser("User", "bob"));
		// false removes only the user, and both Employee records remain.
		f.auth.DeleteUser(u, false);
		assertNull(f.auth.GetUser("User", "bob"));
		assertEquals(2, busObs.GetBusinessObjects("Employee").size());

		f.auth.UpdateUser(u);
		f.auth.DeleteUser(u, true);
		assertNull(f.auth.GetUser("User", "bob"));
		// true also deletes the record the user's BusObId points to, leaving only other.
		assertEquals(List.of(other), busObs.GetBusinessObjects("Employee"));
		assertThrows(ArgumentException.class, () -> f.auth.DeleteUser(null, true));
	}

	@Test
	void changePassword()
	{
		Fixture f = new Fixture();
		f.AddUser("alice", "old", f.staff);
		f.auth.ChangePassword("User", "alice", "old", "new");
		assertTrue(f.Login("alice", "new"));
		// The old password no longer passes the internal credential check.
		assertFalse(f.auth.AreInternalCredentialsValid(Fixture.Bundle("User", "alice", "old")));
		User fetched = f.auth.GetUser("User", "alice");
		((UserInfo)fetched.get_InternalUserInfo()).set_Password("fresh");
		f.auth.SaveUser(fetched);
		// A plain password set on a fetched user must still work after SaveUser.
		assertTrue(f.Login("alice", "fresh"), "a password set on a fetched user is salted when saved");

		SiteviewException e = assertThrows(SiteviewSecurityException.class, () -> f.auth.ChangePassword("User", "alice", "old", "x"));
		assertEquals("Siteview.Asd.AuthenticationService.ChangePassword", e.get_Source());
		assertInstanceOf(SiteviewException.class, e.getCause());
		// The wrong old password is reported as a SiteviewSecurityException from ChangePassword.
		// It wraps a SiteviewException and carries the same message.
		assertEquals(e.getCause().getMessage(), e.getMessage());
	}

	@Test
	void loginIdsProceduresAndProviders()
	{
		Fixture f = users("alice", "bob");
		var other = f.AddGroup("<SecurityGroup Name=\"Other\"/>");
		f.AddUser("carol", "pw", other);

		// Only alice and bob are in Staff; they come back as two rows in the first table, with bob
		// in row 1.
		var rows = ((DataTable)f.auth.GetLoginIdsByGroupId(f.staff.get_Id()).get_Tables().get_Item(0)).get_Rows();
		assertEquals(2, rows.get_Count());
		assertEquals("bob", ((DataRow)rows.get_Item(1)).get_Item("LoginId"));
		assertArrayEquals(new String[] { "carol" }, f.auth.GetLoginIdsByGroupId("User", other.get_Id()));
		assertArrayEquals(new String[] { "alice", "bob", "carol" }, f.auth.GetLoginIdsByUserType("User"));
		assertEquals(0, f.auth.GetLoginIdsByUserType("Customer").length);

		PlaceHolder p = (PlaceHolder)items(f.auth.GetLoginProcedurePlaceHolderList()).get(0);
		assertEquals("LP1 User", p.get_Id() + " " + p.get_Name());
		// The expected provider names are compared as a set, so their order does not matter.
		assertEquals(Set.of("Internal", "WindowsIntegrated", "PubCookies"), Set.copyOf(items(f.auth.GetAuthenticationProviderNames())));
	}

	@Test
	void paddedGroupIdAndNameAreTrimmed()
	{
		Fixture f = new Fixture();
		User u = f.auth.CreateUser("User", "erin");
		UserInfo info = (UserInfo)f.auth.CreateUserInfo("User", AuthenticationSource.Internal);
		info.set_Password("pw");
		// The id and name are saved with spaces and a tab around them. The test expects both to be
		// trimmed in the group lookup and after login.
		info.set_SecurityGroupId(" " + f.staff.get_Id() + "\t");
		info.set_SecurityGroupName(" Staff ");
		u.set_InternalUserInfo(info);
		f.auth.SaveUser(u);

		assertArrayEquals(new String[] { "erin" }, f.auth.GetLoginIdsByGroupId("User", f.staff.get_Id()));
		login(f, "erin");
		assertEquals(f.staff.get_Id(), f.auth.get_CurrentSecurityGroupId());
		assertEquals("Staff", f.auth.get_CurrentSecurityGroup());
	}
}
