/*
 * Tests logins that go through a named application type. That type's authentication procedure
 * lists providers such as Internal and PubCookies, and its authorization procedure lists providers
 * such as BusinessObjectBased. Each test builds its own Fixture, an annotated Employee definition
 * and a People group; helpers register the Web type, add employee records and put a PubCookie user
 * name on the current HTTP request. The tests then check which sources handled the login, what the
 * session reports about the user and business units, and how providers read back from XML.
 */
package Siteview.Asd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import Siteview.ApplicationTypeDef;
import Siteview.AuthenticationProcedureDef;
import Siteview.AuthenticationSource;
import Siteview.AuthorizationProcedureDef;
import Siteview.AuthorizationSource;
import Siteview.BusObBusUnitDef;
import Siteview.BusUnitInfo;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.RelationshipDef;
import Siteview.BusinessUnitDef;
import Siteview.DefSerializer;
import Siteview.SessionData;
import Siteview.Xml.BusUnitCategory;

import system.Web.HttpContext;
import system.Xml.XmlDocument;

class ApplicationTypeLoginTest
{
	Fixture f = new Fixture();
	BusinessObjectDef employee = new BusinessObjectDef("Employee", "Emp");
	/**
	 * The login field is the authorization field named in the provider XML and is annotated
	 * CurrentUserName, which is where SetCurrentUserNameOnBusOb writes.
	 */
	FieldDef login = employee.AddField("LoginName", false).Annotate("CurrentUserName", "");
	FieldDef group = employee.AddField("SecGroup", false);
	FieldDef unit = employee.AddField("BusUnit", false);
	BusinessObjectDef contact = new BusinessObjectDef("Contact", "Con");
	/**
	 * People holds only right 1 on Employee, so any check for right 64 on Employee fails for it.
	 */
	SecurityGroup people = f.AddGroup("<SecurityGroup Name=\"People\"><BusObRights><Right Key=\"Employee\" Value=\"1\"/></BusObRights></SecurityGroup>");

	ApplicationTypeLoginTest()
	{
		// The annotations mark which Employee fields the session reads for the user's record id,
		// team, default currency and email, the email reached over the ContactRel relationship to
		// a Contact record.
		employee.get_IdField().Annotate("CurrentUserRecId", "");
		employee.AddField("Team", false).Annotate("CurrentUserTeam", "");
		employee.AddField("Currency", false).Annotate("USERDEFAULTCURRENCY", "");
		employee.AddField("ContactLink", true).Annotate("EmailAddressLink", "").Annotate("LinkRelationship", "ContactRel");
		contact.AddField("Email", false).Annotate("EmailAddress", "");
		f.orch.get_DefLibrary().Add(BusinessObjectDef.get_ClassName(), employee);
	}

	/**
	 * The current HTTP context is static, so it is cleared after each test to keep a PubCookie
	 * user from leaking into the next one.
	 */
	@AfterEach
	void NoRequest()
	{
		HttpContext.set_Current(null);
	}

	/**
	 * Builds the BusinessObjectBased provider from the live definition and field ids, with
	 * defaults Staff and HQ; the caller chooses the default group id, empty in most tests.
	 */
	String BusObProvider(String defaultGroupId)
	{
		return "<AuthorizationProvider Name=\"BusinessObjectBased\"><BOID>" + employee.get_Id() + "</BOID><AuthenticationIDFieldID>" + login.get_Id()
			+ "</AuthenticationIDFieldID><SecGroupFieldID>" + group.get_Id() + "</SecGroupFieldID><BusinessUnitFieldID>" + unit.get_Id()
			+ "</BusinessUnitFieldID><DefaultSecGroup>Staff</DefaultSecGroup><DefaultSecGroupID>" + defaultGroupId + "</DefaultSecGroupID><DefaultBU>HQ</DefaultBU></AuthorizationProvider>";
	}

	/**
	 * Registers application type Web tied by name to procedures WebAuthn and WebAuthz, and returns
	 * the authorization procedure so a test can look its providers up.
	 */
	AuthorizationProcedureDef Web(String providersXml, String... authenticationProviders)
	{
		AuthorizationProcedureDef authz = new AuthorizationProcedureDef("WebAuthz", providersXml);
		f.orch.get_DefLibrary().Add(ApplicationTypeDef.get_ClassName(), new ApplicationTypeDef("Web", "WebAuthn", "WebAuthz"));
		f.orch.get_DefLibrary().Add(AuthenticationProcedureDef.get_ClassName(), new AuthenticationProcedureDef("WebAuthn", authenticationProviders));
		f.orch.get_DefLibrary().Add(AuthorizationProcedureDef.get_ClassName(), authz);
		return authz;
	}

	BusinessObject Employee(String loginName, String groupId, String busUnit)
	{
		BusinessObject bo = new BusinessObject(employee);
		bo.GetField("LoginName").SetValue(loginName);
		bo.GetField("SecGroup").SetValue(groupId);
		bo.GetField("BusUnit").SetValue(busUnit);
		f.orch.get_BusObService().Add(bo);
		return bo;
	}

	/**
	 * Setting the application type name makes the login use the Web procedures registered by Web.
	 */
	AuthenticationBundle WebBundle(String authenticationId, String password)
	{
		AuthenticationBundle ab = Fixture.Bundle("User", authenticationId, password);
		ab.set_ApplicationTypeName("Web");
		return ab;
	}

	/**
	 * Puts the user name into the HTTP_PUBCOOKIE_USER server variable of a fresh context made
	 * current.
	 */
	void PubCookieUser(String name)
	{
		HttpContext context = new HttpContext();
		context.get_Request().get_ServerVariables().set_Item("HTTP_PUBCOOKIE_USER", name);
		HttpContext.set_Current(context);
	}

	@Test
	void pubCookieLoginAuthorizedByTheUsersBusinessObject()
	{
		Web(BusObProvider(""), "Internal", "PubCookies");
		BusinessObject erin = Employee("erin", people.get_Id(), "");
		BusinessObject card = new BusinessObject(contact);
		card.GetField("Email").SetValue("erin@example.org");
		erin.AddRelated("ContactRel", card);
		erin.GetField("Team").SetValue("Ops");
		PubCookieUser("erin");

		// With an empty id and password, the identity comes only from the PubCookie variable; the
		// assertions show PubCookies authenticated the user and the employee record authorized
		// them.
		AuthenticationBundle ab = WebBundle("", "");
		assertTrue(f.auth.Login(ab));
		assertEquals(AuthenticationSource.PubCookies, ab.get_AuthenticationSource());
		assertEquals(AuthorizationSource.BusinessObjectBased, ab.get_AuthorizationSource());
		// Right 64 is outside the 1 that People holds on Employee, so this checks that no wider
		// right stays in force after login.
		assertFalse(f.security.HasBusObRight("Employee", 64), "the bypass is cleared again");
		assertTrue(f.auth.get_IsCurrentSessionValid());
		assertEquals("erin", f.auth.get_CurrentLoginId());
		assertEquals("erin", f.auth.get_CurrentAuthenticationId());
		assertEquals(AuthenticationSource.PubCookies, f.auth.get_CurrentAuthenticationSource());
		assertEquals(people.get_Id(), f.auth.get_CurrentSecurityGroupId());
		assertEquals("People", f.auth.get_CurrentSecurityGroup());
		// Erin's record has no business unit, so the provider default HQ applies; her group id is
		// set, so no default group is needed.
		assertEquals("HQ", f.auth.get_CurrentBusUnitDefId());
		assertEquals("erin", f.auth.get_CurrentUserName());
		assertEquals(erin.get_Id(), f.auth.get_CurrentUserRecId());
		assertEquals("Ops", f.auth.get_CurrentUserTeam());
		assertEquals("", f.auth.get_CurrentUserDefaultCurrency());
		assertEquals("erin@example.org", f.auth.get_CurrentUserEmailAddress());
		assertEquals("Employee", f.auth.get_CurrentUserType());
		assertEquals("Employee", f.auth.get_DefaultUserType());
		assertEquals("erin", f.auth.get_DefaultUserName());
		assertEquals(erin.get_Id(), f.auth.get_DefaultUserRecId());
		assertEquals("Ops", f.auth.get_DefaultUserTeam());
		// The license list is null until the store holds one for this session token, and the user
		// bus unit stays null until session data sets it.
		assertNull(f.auth.get_CurrentLicenseList());
		f.store.SetLicenseList(f.auth.get_SessionToken(), new String[] { "L1" });
		assertArrayEquals(new String[] { "L1" }, f.auth.get_CurrentLicenseList());
		assertNull(f.auth.get_CurrentUserBusUnit());
		SessionData sd = new SessionData();
		sd.set_UserBusUnit("East");
		f.auth.SetUserSessionData(sd);
		assertEquals("East", f.auth.get_CurrentUserBusUnit());

		BusinessObject other = new BusinessObject(employee);
		f.auth.SetCurrentUserNameOnBusOb(other, "erin");
		assertEquals("erin", other.GetField("LoginName").GetString());
	}

	@Test
	void busObProviderFallsBackToDefaultsAndToTheNextProvider()
	{
		// The BusinessObjectBased provider comes first with Staff's id as its default and Internal
		// after it; only Internal authentication is offered, so the users need passwords.
		Web(BusObProvider(f.staff.get_Id()) + "<AuthorizationProvider Name=\"Internal\"/>", "Internal");
		// Erin's record has no group but unit West, so she gets the default Staff group and West;
		// alice has no Employee record, so her authorization falls to the Internal provider.
		Employee("erin", "", "West");
		f.AddUser("erin", "pw", f.staff);
		f.AddUser("alice", "pw", f.staff);

		AuthenticationBundle ab = WebBundle("erin", "pw");
		assertTrue(f.auth.Login(ab));
		assertEquals(AuthenticationSource.Internal, ab.get_AuthenticationSource());
		assertEquals(AuthorizationSource.BusinessObjectBased, ab.get_AuthorizationSource());
		assertEquals("Staff", f.auth.get_CurrentSecurityGroup());
		assertEquals("West", f.auth.get_CurrentBusUnitDefId());
		assertEquals("", f.auth.get_CurrentUserName(), "Staff may not view Employee records");
		f.auth.Logout();

		ab = WebBundle("alice", "pw");
		assertTrue(f.auth.Login(ab));
		assertEquals(AuthorizationSource.Internal, ab.get_AuthorizationSource());
		assertEquals("alice", f.auth.get_CurrentLoginId());
	}

	@Test
	void sessionTakesTheRecordLinkOfTheUser()
	{
		BusinessObject erin = Employee("erin", "", "");
		Siteview.User user = f.AddUser("erin", "pw", people);
		// Links the internal user to erin's Employee record and saves again, so the session reads
		// the user name and type from that record.
		user.set_BusObId(erin.get_Id());
		f.auth.SaveUser(user);
		assertTrue(f.Login("erin", "pw"));
		assertEquals("erin", f.auth.get_CurrentUserName());
		assertEquals("Employee", f.auth.get_CurrentUserType());
	}

	@Test
	void busObGroupThatDoesNotExistIsRefused()
	{
		Web(BusObProvider(""), "PubCookies");
		// A group id that names no group makes the whole login fail.
		Employee("erin", "NO-SUCH-GROUP", "");
		PubCookieUser("erin");
		assertFalse(f.auth.Login(WebBundle("", "")));
	}

	@Test
	void pubCookiesWithoutRequestOrVariableRefuse()
	{
		Web(BusObProvider(""), "PubCookies");
		Employee("erin", people.get_Id(), "");
		// No current HTTP context exists here, since NoRequest cleared it; the second attempt has
		// a context but no PubCookie variable.
		assertFalse(f.auth.GetAuthenticationProvider("PubCookies").AreCredentialsValid(WebBundle("erin", "")));
		HttpContext.set_Current(new HttpContext());
		assertFalse(f.auth.Login(WebBundle("erin", "")));
	}

	@Test
	void providersReadBackFromTheirXmlAndSerializer()
	{
		AuthorizationProcedureDef authz = Web(BusObProvider("G1") + "<AuthorizationProvider Name=\"Internal\"/>");
		// Providers are looked up by name within the procedure; an unknown name gives null.
		BusinessObjectAuthorizationProvider bo = (BusinessObjectAuthorizationProvider)AuthenticationService.GetAuthorizationProvider(authz, "BusinessObjectBased");
		InternalAuthorizationProvider internal = (InternalAuthorizationProvider)AuthenticationService.GetAuthorizationProvider(authz, "Internal");
		assertNull(AuthenticationService.GetAuthorizationProvider(authz, "Other"));
		assertEquals(login.get_Id(), bo.get_AuthorizationFieldId());
		// A provider read from XML has no orchestrator until SetOrchestrator gives it the
		// service's one.
		assertNull(bo.get_Orchestrator());
		f.auth.SetOrchestrator(bo);
		f.auth.SetOrchestrator(internal);
		assertSame(f.orch, bo.get_Orchestrator());
		assertSame(f.orch, internal.get_Orchestrator());

		XmlDocument doc = new XmlDocument();
		doc.LoadXml(bo.ToXml());
		BusinessObjectAuthorizationProvider fromXml = new BusinessObjectAuthorizationProvider("BusinessObjectBased");
		assertTrue(fromXml.Deserialize(doc.get_DocumentElement()));
		// Each round trip, through an XmlDocument element, through a serializer and by CopyData,
		// must reproduce the same XML; the copy differs only in the name it was created with.
		assertEquals(bo.ToXml(), fromXml.ToXml());

		DefSerializer serial = DefSerializer.Parse(bo.Serialize(DefSerializer.Create("AuthorizationProvider")).ToXml());
		BusinessObjectAuthorizationProvider back = (BusinessObjectAuthorizationProvider)BusinessObjectAuthorizationProvider.DeserializeCreate(serial, null);
		assertEquals(bo.ToXml(), back.ToXml());
		BusinessObjectAuthorizationProvider copy = new BusinessObjectAuthorizationProvider("Copy");
		copy.CopyData(back);
		assertEquals(bo.ToXml().replace("BusinessObjectBased", "Copy"), copy.ToXml());

		assertEquals("<AuthorizationProvider Name=\"Internal\"></AuthorizationProvider>", internal.ToXml());
		serial = DefSerializer.Parse(internal.Serialize(DefSerializer.Create("AuthorizationProvider")).ToXml());
		assertEquals("Internal", ((InternalAuthorizationProvider)InternalAuthorizationProvider.DeserializeCreate(serial, null)).get_Name());
	}

	@Test
	void businessUnitsOfTheCurrentUsersRecord()
	{
		BusinessObjectDef unitDef = new BusinessObjectDef("Unit", "Unit");
		FieldDef name = unitDef.AddField("Name", false);
		FieldDef code = unitDef.AddField("Code", false);
		RelationshipDef units = new RelationshipDef("Units", unitDef);
		// This unit definition takes units from the user's Units relationship, using Name for
		// display and Code for value.
		BusinessUnitDef byRecord = new BusObBusUnitDef("ByRecord", employee.get_Id(), units.get_Id(), name.get_Id(), code.get_Id());
		f.orch.get_DefLibrary().Add(RelationshipDef.get_ClassName(), units);
		f.orch.get_DefLibrary().Add(BusinessUnitDef.get_ClassName(), byRecord);
		f.orch.get_DefLibrary().Add(BusinessUnitDef.get_ClassName(), new BusinessUnitDef("Plain", BusUnitCategory.None));
		Web(BusObProvider(""), "PubCookies");
		// Erin's business unit field holds ByRecord's id; frank's Units record must not show up in
		// her list.
		BusinessObject erin = Employee("erin", people.get_Id(), byRecord.get_Id());
		for (String[] u : new String[][] { { "North", "N" }, { "South", "S" } })
		{
			BusinessObject bu = new BusinessObject(unitDef);
			bu.GetField("Name").SetValue(u[0]);
			bu.GetField("Code").SetValue(u[1]);
			erin.AddRelated("Units", bu);
		}
		Employee("frank", people.get_Id(), "").AddRelated("Units", new BusinessObject(unitDef));
		PubCookieUser("erin");
		assertTrue(f.auth.Login(WebBundle("", "")));

		BusUnitInfo[] list = f.auth.GetBusUnitList();
		assertEquals(Arrays.asList("North=N", "South=S"), Arrays.stream(list).map(b -> b.get_Display() + "=" + b.get_Value()).toList());
		// A unit definition of category None yields an empty list.
		assertEquals(0, f.auth.GetBusUnitList(f.orch.get_DefLibrary().GetDefinition(Siteview.DefRequest.ByName(BusinessUnitDef.get_ClassName(), "Plain")).get_Id()).length);
		assertFalse(f.security.HasBusObRight("Employee", 64), "the bypass is cleared again");
	}
}
