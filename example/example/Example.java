/*
 * Wires up an in-memory security stack the way an application server would, registers a login
 * procedure, a security group and two internal users, then logs one user in, prints the session's
 * details and one right, tries two logins that should fail and logs out. Each service is built
 * from the ones made before it, so the construction order in main is the dependency order. The
 * security service is handed to the orchestrator only after the license service it needs exists.
 */
package example;

import Siteview.AppServer.InMemoryAuthenticationLiaison;
import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.Asd.AuthenticationBundle;
import Siteview.Asd.AuthenticationService;
import Siteview.Asd.LicenseDef;
import Siteview.Asd.LicenseFastener;
import Siteview.Asd.LicenseService;
import Siteview.Asd.ModuleSecurityDef;
import Siteview.Asd.SecurityGroup;
import Siteview.Asd.SecurityMdr;
import Siteview.Asd.SecurityMdrFactory;
import Siteview.Asd.SecurityService;
import Siteview.Asd.SessionTable;
import Siteview.Asd.UserInfo;
import Siteview.AuthenticationSource;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.SettingsService;
import Siteview.ChangeManager.ChangeMonitor;
import Siteview.Mdr;
import Siteview.User;

/**
 * Joins the security module as an application server does, then logs a user in and out.
 */
public class Example
{
	public static void main(String[] args)
	{
		// The server's orchestrator, its definition repositories and its user and session store.
		BllOrchestrator orch = new BllOrchestrator();
		ApplicationDefinitionRepository adr = new ApplicationDefinitionRepository();
		// The repository maps each definition class name to its Java class;
		// SecurityGroup.get_ClassName gives "SecurityGroup", so stored group definitions can be
		// turned back into SecurityGroup objects.
		adr.RegisterType(SecurityGroup.get_ClassName(), SecurityGroup.class);
		adr.RegisterType(ModuleSecurityDef.get_ClassName(), ModuleSecurityDef.class);
		adr.RegisterType(LicenseDef.get_ClassName(), LicenseDef.class);
		orch.get_DefLibrary().set_Adr(adr);
		Mdr mdr = new Mdr();
		SecurityMdr secMdr = new SecurityMdr(mdr);
		// The factory is not kept in a variable; it is built only for what its constructor does
		// with the orchestrator and the security repository.
		new SecurityMdrFactory(orch, secMdr);
		InMemoryAuthenticationLiaison store = new InMemoryAuthenticationLiaison(orch, true);
		SessionTable sessions = new SessionTable(store);
		AuthenticationService auth = new AuthenticationService(orch, secMdr, store, sessions, new ChangeMonitor());
		LicenseFastener fastener = new LicenseFastener(orch.get_SettingsService(), store, auth);
		LicenseService licenses = new LicenseService(orch, fastener, adr, auth);
		SecurityService security = new SecurityService(orch, adr, licenses);
		orch.set_SecurityService(security);
		SettingsService settings = (SettingsService)orch.get_SettingsService();
		settings.SetSetting("Siteview.UserPresence.OnlineStatusID", "ONLINE");
		settings.SetSetting("Siteview.UserPresence.OfflineStatusID", "OFFLINE");

		// The login procedure of user type "User", and a security group.
		mdr.AddDefinitionXml("LoginProcedureDef", "<LoginProcedureDef Name=\"User\" ID=\"LP1\">"
			+ "<SecurityGroup>Staff</SecurityGroup>"
			+ "<Authentication><Internal>true</Internal><Anonymous>false</Anonymous><External>false</External></Authentication>"
			+ "<BusinessObjectReference><Name>Employee</Name><ID>EMP</ID></BusinessObjectReference>"
			+ "</LoginProcedureDef>");
		SecurityGroup staff = new SecurityGroup();
		// Incident gets rights 3, bits 1 and 2; the check for right 1 printed below holds at the
		// group level because 3 & 1 is 1.
		staff.FromXml("<SecurityGroup Name=\"Staff\"><BusObRights><Right Key=\"Incident\" Value=\"3\"/></BusObRights></SecurityGroup>");
		security.SaveSecurityGroup(staff);

		// Two users with their passwords.
		for (String[] u : new String[][] { { "alice", "wonderland" }, { "bob", "builder" } })
		{
			// Both users get the user type "User", matching the Name of the login procedure added
			// above, and are tied to the Staff group by its id and name.
			User user = auth.CreateUser("User", u[0]);
			UserInfo info = (UserInfo)auth.CreateUserInfo("User", AuthenticationSource.Internal);
			info.set_Password(u[1]);
			info.set_SecurityGroupId(staff.get_Id());
			info.set_SecurityGroupName("Staff");
			user.set_InternalUserInfo(info);
			auth.SaveUser(user);
		}

		AuthenticationBundle ab = Bundle("alice", "wonderland");
		System.out.println("Login alice: " + auth.Login(ab));
		System.out.println("Session token: " + auth.get_SessionToken());
		System.out.println("Current login id: " + auth.get_CurrentLoginId());
		System.out.println("Security group: " + auth.get_CurrentSecurityGroup() + " (" + auth.get_CurrentSecurityGroupId() + ")");
		System.out.println("User status: " + auth.get_CurrentUserStatus());
		System.out.println("May view Incident: " + security.HasBusObRight("Incident", 1));
		// Each refused login prints true because the result is negated; the second one also pairs
		// bob's password with an empty id.
		System.out.println("Wrong password refused: " + !auth.Login(Bundle("alice", "rabbit")));
		System.out.println("Empty authentication id refused: " + !auth.Login(Bundle("", "builder")));
		auth.Logout();
		System.out.println("After logout, principal valid: " + auth.get_IsCurrentPrincipalValid());
	}

	/**
	 * Builds a credential bundle for user type "User"; every login in main goes through it.
	 */
	private static AuthenticationBundle Bundle(String authenticationId, String password)
	{
		AuthenticationBundle ab = (AuthenticationBundle)AuthenticationBundle.Create();
		ab.set_UserType("User");
		ab.set_AuthenticationId(authenticationId);
		ab.set_Password(password);
		return ab;
	}
}
