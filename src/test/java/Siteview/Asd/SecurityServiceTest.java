/*
 * Checks the SecurityService. Groups are created, saved, copied, renamed, looked up and deleted,
 * and bad or duplicate names and unknown keys are rejected. The tests check each kind of right and
 * criteria for the logged-in user's group and for a given group id. Bypass grants everything and
 * clears criteria, a licence refusal blocks busob rights other than 64, 128 and 256, and
 * SuppressSecurity depends on module right 16 and is undone by RevertSecurity. Module security
 * definitions and their aliases are looked up by name.
 */
package Siteview.Asd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.SiteviewException;
import system.ArgumentException;

class SecurityServiceTest
{
	/**
	 * A group body with one entry of each kind of right, criteria for Incident and group-access
	 * right 4. The %s inside ModuleItemRights lets a test add SUPPRESS or nothing.
	 */
	static final String G = "<BusObRights><Right Key=\"Incident\" Value=\"3\"/></BusObRights>"
		+ "<BusObFieldRights><Right Key=\"Incident.Status\" Value=\"1\"/></BusObFieldRights>"
		+ "<SecurityCriteria><Criteria Key=\"Incident\" Value=\"Owner = 'me'\"/></SecurityCriteria>"
		+ "<RelationshipRights><Right Key=\"Rel\" Value=\"1\"/></RelationshipRights>"
		+ "<ModuleItemRights><Right Key=\"Reports\" Value=\"1\"/><Right Key=\"Parent/Child\" Value=\"2\"/>%s</ModuleItemRights>"
		+ "<ObjectRights><Right Key=\"Type:Id\" Value=\"1\"/></ObjectRights><SecurityGroupRights>4</SecurityGroupRights>";
	/**
	 * Module item right 16; the suppression test shows SuppressSecurity has an effect only when
	 * the group holds it.
	 */
	static final String SUPPRESS = "<Right Key=\"Siteview.Security.System.SupressBusObSecurity\" Value=\"16\"/>";

	/** A fixture whose user "u" is logged in with group "G" made of the given rights. */
	private static Fixture as(String rights)
	{
		Fixture f = new Fixture();
		f.AddUser("u", "pw", f.AddGroup("<SecurityGroup Name=\"G\">" + rights + "</SecurityGroup>"));
		assertTrue(f.Login("u", "pw"));
		return f;
	}

	private static Fixture as(String rights, LicenseService license)
	{
		Fixture f = as(rights);
		// The new service is installed only on the orchestrator, and f.security still points to
		// the fixture's own service. The licence test therefore reads through
		// orch.get_SecurityService().
		SecurityService s = new SecurityService(f.orch, f.adr, license);
		f.orch.set_SecurityService(s);
		return f;
	}

	private static void assertNames(Fixture f, String... names)
	{
		String[] got = f.security.GetSecurityGroupNames();
		// Sorted so the assertion does not depend on the order the service returns the names in.
		Arrays.sort(got);
		assertArrayEquals(names, got);
	}

	@Test
	void groupIsCreatedSavedFoundAndDeleted()
	{
		Fixture f = new Fixture();
		SecurityGroup g = (SecurityGroup)f.security.CreateSecurityGroup("New");
		assertEquals("New", g.get_Name());
		assertNames(f, "Staff");

		Siteview.ISecurityGroup saved = f.security.SaveSecurityGroup(g);
		// Saving returns a different object with the same id.
		assertNotSame(g, saved);
		assertEquals(g.get_Id(), saved.get_Id());
		assertNames(f, "New", "Staff");
		assertEquals(g.get_Id(), f.security.GetSecurityGroupIdByName("New"));
		assertEquals("New", f.security.GetSecurityGroupNameById(g.get_Id()));

		f.security.DeleteSecurityGroup(g.get_Id());
		// Deleting an unknown id does not throw.
		f.security.DeleteSecurityGroup("unknown");
		assertNames(f, "Staff");
	}

	@Test
	void copiesReachTheStoredGroupOnlyWhenSaved()
	{
		Fixture f = new Fixture();
		String id = f.staff.get_Id();
		SecurityGroup byId = (SecurityGroup)f.security.GetSecurityGroupCopyById(id);
		SecurityGroup byName = (SecurityGroup)f.security.GetSecurityGroupCopyByName("Staff");
		assertEquals(id, byName.get_Id());
		assertTrue(byName.HasBusObRight("Incident", 3));

		// Renaming a copy leaves the stored name unchanged until the copy is saved.
		byId.set_Name("Crew");
		assertEquals("Staff", f.security.GetSecurityGroupNameById(id));
		assertEquals("Crew", f.security.SaveSecurityGroup(byId).get_Name());
		assertEquals("Crew", f.security.GetSecurityGroupNameById(id));
		assertNames(f, "Crew");
	}

	@Test
	void badNamesAndUnknownGroupsAreRejected()
	{
		Fixture f = new Fixture();
		assertThrows(ArgumentException.class, () -> f.security.CreateSecurityGroup(null));
		assertThrows(ArgumentException.class, () -> f.security.CreateSecurityGroup(""));
		// A duplicate name throws, and the message names it.
		assertTrue(assertThrows(SiteviewException.class, () -> f.security.CreateSecurityGroup("Staff")).getMessage().contains("Staff"));

		SecurityGroup other = f.AddGroup("<SecurityGroup Name=\"Other\"/>");
		other.set_Name("Staff");
		// Renaming Other to Staff collides with the stored Staff group, while saving Staff under
		// its own name is allowed.
		assertThrows(SiteviewException.class, () -> f.security.SaveSecurityGroup(other));
		f.security.SaveSecurityGroup(f.staff);
		assertNames(f, "Other", "Staff");

		// Each lookup of a missing key throws, and the message names the key.
		for (Runnable r : new Runnable[] { () -> f.security.GetSecurityGroupCopyByName("nope"), () -> f.security.GetSecurityGroupIdByName("nope"), () -> f.security.GetSecurityGroupNameById("nope") })
			assertTrue(assertThrows(SiteviewException.class, r::run).getMessage().contains("nope"));
	}

	@Test
	void rightsOfTheCurrentGroupAndOfAGivenGroup()
	{
		Fixture f = as(String.format(G, ""));
		SecurityService s = f.security;
		assertSame(s, SecurityService.get_Service());
		assertEquals("u", s.get_CurrentLoginId());
		assertTrue(s.HasBusObRight("Incident", 3));
		assertFalse(s.HasBusObRight("Incident", 5));
		assertTrue(s.HasBusObFieldRight("Incident", "Status", 1));
		assertFalse(s.HasBusObFieldRight("Incident", "Status", 2));
		assertTrue(s.HasRelationshipRight("Rel", 1));
		assertFalse(s.HasRelationshipRight("Rel", 2));
		assertTrue(s.HasModuleItemRight("Reports", 1));
		// The two-part form looks up the key "Parent/Child", with the parts joined by a slash.
		assertTrue(s.HasModuleItemRight("Parent", "Child", 2));
		assertFalse(s.HasModuleItemRight("Parent", "Child", 1));
		// The object right is stored as "Type:Id", while the call takes id first and type second.
		assertTrue(s.HasObjectRight("Id", "Type", 1));
		assertFalse(s.HasObjectRight("Id", "Type", 2));
		assertTrue(s.HasAccessSecurityGroupRight(4));
		assertFalse(s.HasAccessSecurityGroupRight(2));

		String g = s.GetSecurityGroupIdByName("G"), empty = f.AddGroup("<SecurityGroup Name=\"E\"/>").get_Id();
		// G grants each of these rights. Group E holds none of them, and an unknown id gives false
		// rather than throwing.
		for (String id : new String[] { g, empty, "nope" })
		{
			boolean held = id.equals(g);
			// Right 2 is granted because G holds 3 on Incident.
			assertEquals(held, s.HasBusObRightForGroup(id, "Incident", 2));
			assertEquals(held, s.HasBusObFieldRightForGroup(id, "Incident", "Status", 1));
			assertEquals(held, s.HasRelationshipRightForGroup(id, "Rel", 1));
			assertEquals(held, s.HasModuleItemRightForGroup(id, "Reports", 1));
			assertEquals(held, s.HasModuleItemRightForGroup(id, "Parent", "Child", 2));
			assertEquals(held, s.HasAccessSecurityGroupRightForGroup(id, 4));
		}
	}

	@Test
	void missingCurrentGroupHasNoBusObSecurityNorObjectRight()
	{
		// No one is logged in, so there is no current group: busob security is null and the object
		// right is false.
		assertNull(new Fixture().security.GetBusObSecurity("Incident"));
		assertFalse(new Fixture().security.HasObjectRight("Id", "Type", 1));
	}

	@Test
	void criteriaAndTheCrystalClause()
	{
		Fixture f = as(String.format(G, ""));
		SecurityService s = f.security;
		assertEquals("Owner = 'me'", s.GetSecurityCriteria("Incident"));
		// Staff has no criteria and the unknown id has no group; both give "".
		assertEquals("", s.GetSecurityCriteriaForGroup(f.staff.get_Id(), "Incident"));
		assertEquals("", s.GetSecurityCriteriaForGroup("nope", "Incident"));
		assertNotNull(s.GetBusObSecurity("Incident"));

		BusinessObjectDef def = new BusinessObjectDef("Incident", "T_Incident");
		f.orch.get_DefLibrary().Add(BusinessObjectDef.get_ClassName(), def);
		// The clause is found either from the definition or from its table name T_Incident; a
		// table with no definition gives "".
		assertEquals("Owner = 'me'", s.GetBusObSecurityClauseForCrystal(def));
		assertEquals("Owner = 'me'", s.GetBusObSecurityClauseForCrystal("T_Incident"));
		assertEquals("", s.GetBusObSecurityClauseForCrystal("T_None"));
	}

	@Test
	void bypassGrantsEverythingAndClearsCriteria()
	{
		Fixture f = as(String.format(G, ""));
		f.security.set_Bypass(true);
		// G holds nothing on Problem, yet bypass grants right 8 there.
		assertTrue(f.security.HasBusObRight("Problem", 8));
		assertEquals("", f.security.GetSecurityCriteria("Incident"));
		assertEquals("", f.security.GetSecurityCriteriaForGroup(f.security.GetSecurityGroupIdByName("G"), "Incident"));
	}

	@Test
	void licenseIsAskedExceptFor64And128And256()
	{
		// 451 is 256 + 128 + 64 + 2 + 1. The licence service refuses every busob right, so right 1
		// is denied, while 64, 128 and 256 are answered from the group alone. Problem stays false
		// because the group holds nothing on it.
		Fixture f = as("<BusObRights><Right Key=\"Incident\" Value=\"451\"/></BusObRights>", new LicenseService(null, null, null, null)
		{
			public Boolean HasBusObRight(String strBusObName, int right)
			{
				return false;
			}
		});
		Siteview.ISecurity s = f.orch.get_SecurityService();
		assertFalse(s.HasBusObRight("Incident", 1));
		assertTrue(s.HasBusObRight("Incident", 64));
		assertTrue(s.HasBusObRight("Incident", 128));
		assertTrue(s.HasBusObRight("Incident", 256));
		assertFalse(s.HasBusObRight("Problem", 64));
	}

	@Test
	void suppressNeedsModuleRight16AndRevertUndoesIt()
	{
		Fixture f = as(String.format(G, ""));
		f.security.SuppressSecurity();
		// G lacks module right 16 here, so suppression changes nothing.
		assertFalse(f.security.HasBusObRight("Incident", 4));

		f = as(String.format(G, SUPPRESS));
		SecurityService s = f.security;
		s.SuppressSecurity();
		// With suppression on, busob, field and relationship rights are granted even for an
		// unknown group. Module-item and group-access rights are not granted, and the criteria are
		// kept.
		assertTrue(s.HasBusObRight("Incident", 4));
		assertTrue(s.HasBusObRightForGroup("nope", "Incident", 4));
		assertTrue(s.HasBusObFieldRight("Incident", "Status", 2));
		assertTrue(s.HasBusObFieldRightForGroup("nope", "Incident", "Status", 2));
		assertTrue(s.HasRelationshipRight("Rel", 2));
		assertTrue(s.HasRelationshipRightForGroup("nope", "Rel", 2));
		assertFalse(s.HasModuleItemRight("Reports", 2));
		assertFalse(s.HasAccessSecurityGroupRight(2));
		assertEquals("Owner = 'me'", s.GetSecurityCriteria("Incident"));

		s.RevertSecurity();
		// After the revert, the rights are answered from the group again.
		assertFalse(s.HasBusObRight("Incident", 4));
		assertFalse(s.HasRelationshipRightForGroup("nope", "Rel", 1));
	}

	@Test
	void moduleSecurityDefAndAlias()
	{
		Fixture f = new Fixture();
		ModuleSecurityDef def = new ModuleSecurityDef();
		def.FromXml("<ModuleSecurityDef Name=\"Reports\"><Alias>Reporting</Alias></ModuleSecurityDef>");
		// Added under the module name "".
		f.adr.AddDefinition("", def);
		assertEquals("Reports", f.security.GetModuleSecurityDef("Reports").get_Name());
		assertEquals("Reporting", f.security.GetModuleSecurityAlias("Reports"));
		// An unknown name gives null for the definition and "" for the alias.
		assertNull(f.security.GetModuleSecurityDef("None"));
		assertEquals("", f.security.GetModuleSecurityAlias("None"));
	}
}
