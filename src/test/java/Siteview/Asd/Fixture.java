/*
 * Builds one in-memory instance of the security module for tests. It wires a BllOrchestrator, its
 * definition repository, a metadata store with its security wrapper, an in-memory authentication
 * store and a session table to the authentication, licence and security services. The constructor
 * order matters: the definition types are registered before the repository reaches the definition
 * library, the store comes before the session table and AuthenticationService, and LicenseService
 * comes before the SecurityService that takes it and is installed on the orchestrator. AddGroup
 * and AddUser save through those services. Login sends a Bundle for user type "User" to
 * AuthenticationService.
 */
package Siteview.Asd;

import Siteview.AppServer.InMemoryAuthenticationLiaison;
import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.AuthenticationSource;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.SettingsService;
import Siteview.ChangeManager.ChangeMonitor;
import Siteview.Mdr;
import Siteview.User;

/**
 * The module joined as the example joins it: one server's services, a "User" login procedure, a "Staff" group
 * that may view and add Incidents, and a fresh unauthenticated principal on the thread.
 */
class Fixture
{
	/**
	 * This procedure allows internal authentication only and ties users to the Employee business
	 * object. LoginTest replaces the exact text "<External>false</External></Authentication>", so
	 * rewording that part breaks its Windows-integrated test.
	 */
	static final String PROCEDURE_XML = "<LoginProcedureDef Name=\"User\" ID=\"LP1\">"
		+ "<SecurityGroup>Staff</SecurityGroup>"
		+ "<Authentication><Internal>true</Internal><Anonymous>false</Anonymous><External>false</External></Authentication>"
		+ "<BusinessObjectReference><Name>Employee</Name><ID>EMP</ID></BusinessObjectReference>"
		+ "</LoginProcedureDef>";

	final BllOrchestrator orch = new BllOrchestrator();
	final ApplicationDefinitionRepository adr = new ApplicationDefinitionRepository();
	final Mdr mdr = new Mdr();
	/**
	 * SecurityMdr wraps this Mdr, so the procedure added to mdr in the constructor is what
	 * SessionsTest later reads through secMdr.GetLoginProcedure.
	 */
	final SecurityMdr secMdr = new SecurityMdr(mdr);
	final SecurityMdrFactory factory = new SecurityMdrFactory(orch, secMdr);
	final InMemoryAuthenticationLiaison store;
	final SessionTable sessions;
	final AuthenticationService auth;
	final LicenseService licenses;
	final SecurityService security;
	/**
	 * The settings that are set in the constructor and read by the status tests.
	 */
	final SettingsService settings = (SettingsService)orch.get_SettingsService();
	final SecurityGroup staff;

	Fixture()
	{
		// Builds a server-side fixture with the module's own licence liaison.
		this(true, null);
	}

	/** A null license liaison gives the module's own LicenseFastener. */
	Fixture(boolean bServerSide, ILicenseLiaison licenseLiaison)
	{
		// Resets the thread's principal first, so a login made by an earlier fixture on the same
		// thread does not carry into this one.
		system.Threading.Thread.set_CurrentPrincipal(new SiteviewPrincipal(new SiteviewIdentity(false, "", "")));
		adr.RegisterType(SecurityGroup.get_ClassName(), SecurityGroup.class);
		adr.RegisterType(ModuleSecurityDef.get_ClassName(), ModuleSecurityDef.class);
		adr.RegisterType(LicenseDef.get_ClassName(), LicenseDef.class);
		// The repository is handed over only after the three definition types are registered on
		// it.
		orch.get_DefLibrary().set_Adr(adr);
		// bServerSide changes status handling: SessionsTest shows a server store loading presence
		// settings, while a client store clears its status cache.
		store = new InMemoryAuthenticationLiaison(orch, bServerSide);
		sessions = new SessionTable(store);
		auth = new AuthenticationService(orch, secMdr, store, sessions, new ChangeMonitor());
		// LicenseFastener takes the settings, the store and auth, so it can only be built after
		// auth.
		licenses = new LicenseService(orch, licenseLiaison != null ? licenseLiaison : new LicenseFastener(settings, store, auth), adr, auth);
		security = new SecurityService(orch, adr, licenses);
		// Tests that need another SecurityService install it here again; f.security keeps the
		// original.
		orch.set_SecurityService(security);
		// These two ids are what the status tests expect after a login ("ONLINE") and without one
		// ("OFFLINE").
		settings.SetSetting("Siteview.UserPresence.OnlineStatusID", "ONLINE");
		settings.SetSetting("Siteview.UserPresence.OfflineStatusID", "OFFLINE");
		mdr.AddDefinitionXml("LoginProcedureDef", PROCEDURE_XML);
		// Value 3 on Incident: LoginTest expects right 1 to be held and right 4 not.
		staff = AddGroup("<SecurityGroup Name=\"Staff\"><BusObRights><Right Key=\"Incident\" Value=\"3\"/></BusObRights></SecurityGroup>");
	}

	/** Saves a group made from its XML through the SecurityService. */
	SecurityGroup AddGroup(String xml)
	{
		SecurityGroup group = new SecurityGroup();
		group.FromXml(xml);
		// The return value of SaveSecurityGroup is ignored, and AddGroup returns the object it
		// built. SecurityServiceTest shows the saved group is a different object with the same id.
		security.SaveSecurityGroup(group);
		return group;
	}

	/** Saves an internal "User" user of the group through CreateUser and SaveUser. */
	User AddUser(String loginId, String password, SecurityGroup group)
	{
		User user = auth.CreateUser("User", loginId);
		UserInfo info = (UserInfo)auth.CreateUserInfo("User", AuthenticationSource.Internal);
		info.set_Password(password);
		// Both group id and group name are set: LoginTest shows that a user whose name does not
		// match the group's id is refused.
		info.set_SecurityGroupId(group.get_Id());
		info.set_SecurityGroupName(group.get_Name());
		user.set_InternalUserInfo(info);
		// Returns the user as SaveUser gives it back.
		return auth.SaveUser(user);
	}

	/**
	 * Leaves the authentication source unset. LoginTest shows that Login writes the source it used
	 * into the bundle.
	 */
	static AuthenticationBundle Bundle(String userType, String authenticationId, String password)
	{
		AuthenticationBundle ab = (AuthenticationBundle)AuthenticationBundle.Create();
		ab.set_UserType(userType);
		ab.set_AuthenticationId(authenticationId);
		ab.set_Password(password);
		return ab;
	}

	/**
	 * Always logs in as user type "User" and returns the result of auth.Login unchanged.
	 */
	Boolean Login(String loginId, String password)
	{
		return auth.Login(Bundle("User", loginId, password));
	}
}
