/*
 * Drives AuthenticationService.Login through the "User" login procedure. A successful login sets
 * the session token, principal, login id, group, ONLINE status and the group's rights; Logout
 * clears them and removes the stored session. The remaining tests check refusals: a wrong password
 * after a delay, an empty or unknown login id, an unknown user type, a deleted group, and a group
 * name that does not match the group id. One test covers Windows-integrated login, which takes the
 * user from the request's LOGON_USER variable.
 */
package Siteview.Asd;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Siteview.AuthenticationSource;
import Siteview.SiteviewException;

import system.Web.HttpContext;

class LoginTest
{
	@Test
	void loginAndLogoutThroughTheLoginProcedure()
	{
		Fixture f = new Fixture();
		f.AddUser("alice", "wonderland", f.staff);

		assertTrue(f.Login("alice", "wonderland"));
		String token = f.auth.get_SessionToken();
		assertFalse(token.isEmpty());
		assertTrue(f.auth.get_IsCurrentPrincipalValid());
		assertTrue(f.auth.get_IsCurrentSessionValid());
		assertEquals("alice", f.auth.get_CurrentLoginId());
		assertEquals("Staff", f.auth.get_CurrentSecurityGroup());
		assertEquals(f.staff.get_Id(), f.auth.get_CurrentSecurityGroupId());
		assertEquals("ONLINE", f.auth.get_CurrentUserStatus());
		// Staff holds 3 on Incident, so right 1 is granted and right 4 is not.
		assertTrue(f.security.HasBusObRight("Incident", 1));
		assertFalse(f.security.HasBusObRight("Incident", 4));

		f.auth.Logout();
		assertFalse(f.auth.get_IsCurrentPrincipalValid());
		assertEquals("", f.auth.get_SessionToken());
		assertNull(f.store.GetActiveSession("User", token));
		// The ended token is gone from the store and cannot be attached again.
		assertFalse(f.auth.Attach(token));
	}

	@Test
	void badCredentialsAreRefusedAfterTheDelay()
	{
		Fixture f = new Fixture();
		f.AddUser("alice", "wonderland", f.staff);

		long start = System.nanoTime();
		assertFalse(f.Login("alice", "rabbit"));
		// Only the wrong-password case is timed; it must take at least 750 ms.
		assertTrue(System.nanoTime() - start >= 750_000_000L);
		assertFalse(f.Login("", "wonderland"));
		assertFalse(f.Login("nobody", "wonderland"));
		assertFalse(f.auth.get_IsCurrentPrincipalValid());
	}

	@Test
	void windowsIntegratedLoginTakesTheUserTheHostAuthenticated()
	{
		Fixture w = new Fixture();
		// Turns on external authentication named WindowsIntegrated while internal authentication
		// stays on.
		w.mdr.AddDefinitionXml("LoginProcedureDef", Fixture.PROCEDURE_XML.replace("<External>false</External></Authentication>",
			"<External>true</External></Authentication><ExternalAuthentication><Name>WindowsIntegrated</Name></ExternalAuthentication>"));
		w.AddUser("alice", "wonderland", w.staff);
		w.AddUser("rosa", "garden", w.staff);
		// With no current HttpContext, the password alone decides these two logins.
		assertFalse(w.Login("alice", "rabbit"), "no Windows user was authenticated by the host");
		assertTrue(w.Login("alice", "wonderland"));

		HttpContext context = new HttpContext();
		// The empty id and password in the bundle below are replaced by the host user "rosa".
		context.get_Request().get_ServerVariables().set_Item("LOGON_USER", "rosa");
		HttpContext.set_Current(context);
		try
		{
			AuthenticationBundle ab = Fixture.Bundle("User", "", "");
			assertTrue(w.auth.Login(ab));
			assertEquals(AuthenticationSource.WindowsIntegrated, ab.get_AuthenticationSource());
			assertEquals("rosa", w.auth.get_CurrentAuthenticationId());
		}
		finally
		{
			// Clears the context so later tests on this thread see no current request.
			HttpContext.set_Current(null);
		}
	}

	@Test
	void unknownUserTypeThrowsLoginProcedureDefNotFound()
	{
		Fixture f = new Fixture();
		SiteviewException e = assertThrows(SiteviewException.class, () -> f.auth.Login(Fixture.Bundle("Customer", "alice", "wonderland")));
		// The message must name the user type that has no procedure.
		assertTrue(e.getMessage().contains("Customer"), e.getMessage());
	}

	@Test
	void userWhoseSecurityGroupIsMissingIsRefused()
	{
		Fixture f = new Fixture();
		SecurityGroup gone = f.AddGroup("<SecurityGroup Name=\"Gone\"/>");
		f.AddUser("carol", "secret", gone);
		// carol still refers to the id of the group that was just deleted.
		f.security.DeleteSecurityGroup(gone.get_Id());

		assertFalse(f.Login("carol", "secret"));
		assertFalse(f.auth.get_IsCurrentPrincipalValid());
		assertEquals("", f.auth.get_CurrentLoginId());
	}

	@Test
	void userWhoseGroupNameDiffersFromItsGroupIsRefused()
	{
		Fixture f = new Fixture();
		SecurityGroup other = f.AddGroup("<SecurityGroup Name=\"Other\"/>");
		Siteview.User user = f.AddUser("dave", "secret", other);
		((UserInfo)user.get_InternalUserInfo()).set_SecurityGroupName("Staff");
		f.auth.SaveUser(user);

		assertFalse(f.Login("dave", "secret"));
	}
}
