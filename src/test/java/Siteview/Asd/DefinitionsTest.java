/*
 * Tests login procedure definitions and the security types that travel with them. A Fixture
 * supplies the orchestrator, the security repository, the login procedure factory and the
 * authentication service. The tests read procedures through the factory, apply their field-based
 * rules to throwaway Customer records, and round-trip them through XML, serializers and Clone.
 * Bundles, user info, identities and principals are round-tripped through their own XML or
 * SerializationInfo forms.
 */
package Siteview.Asd;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import Siteview.AuthenticationSource;
import Siteview.AuthorizationSource;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.DefSerializer;
import Siteview.PlaceHolder;
import Siteview.SessionData;
import Siteview.SiteviewException;
import system.ArgumentException;
import system.Runtime.Serialization.SerializationInfo;
import system.Xml.Serialization.IXmlSerializable;
import system.Xml.XmlReader;
import system.Xml.XmlWriter;

class DefinitionsTest
{
	static final String LP = "LoginProcedureDef";
	/**
	 * Security group, default login id and auto-approval are read from fields of the user's record
	 * (Dept, Email and Approve), while self-registration is a fixed true; external authentication
	 * is off.
	 */
	static final String XML = "<LoginProcedureDef Name=\"Cust\" ID=\"LP2\"><SecurityGroup><Field>Dept</Field></SecurityGroup>"
		+ "<Authentication><Internal>true</Internal><Anonymous>true</Anonymous><External>false</External></Authentication>"
		+ "<ExternalAuthentication><Name>WindowsIntegrated</Name><Assembly>A</Assembly><PublicKey>K</PublicKey></ExternalAuthentication>"
		+ "<BusinessObjectReference><Name>Customer</Name><ID>CUS</ID></BusinessObjectReference>"
		+ "<Registration><AllowSelfRegistration><Value>true</Value></AllowSelfRegistration>"
		+ "<AutoApproveRegistration><Field>Approve</Field></AutoApproveRegistration><DefaultLoginID><Field>Email</Field></DefaultLoginID>"
		+ "<ChallengeFieldList><ChallengeField IDRef=\"F1\" Name=\"Pet\"/></ChallengeFieldList></Registration></LoginProcedureDef>";

	/**
	 * Takes name and value pairs; an odd count makes the last value lookup go past the end and
	 * throw. With no arguments the record has no fields at all.
	 */
	static BusinessObject bo(String... fieldValues)
	{
		BusinessObjectDef d = new BusinessObjectDef("Customer", "Customer");
		for (int i = 0; i < fieldValues.length; i += 2)
			d.AddField(fieldValues[i], false);
		BusinessObject b = new BusinessObject(d);
		for (int i = 0; i < fieldValues.length; i += 2)
			b.GetField(fieldValues[i]).SetValue(fieldValues[i + 1]);
		return b;
	}

	static void assertRules(LoginProcedureDef d)
	{
		BusinessObject b = bo("Dept", "Sales", "Email", "a@b.c", "Approve", "false");
		assertEquals("Sales", d.GetSecurityGroup(b));
		assertEquals("a@b.c", d.GetCalculatedLoginId(b));
		assertTrue(d.GetAllowSelfRegistration(b));
		assertFalse(d.GetAutoApproveRegistration(b));
		assertEquals("Customer", d.get_BusObName());
		assertEquals("CUS", d.get_BusObId());
		assertTrue(d.get_AllowInternalAuthentication());
	}

	@Test
	void securityMdrPassesCallsToItsParent()
	{
		Fixture f = new Fixture();
		assertEquals("LP1", f.secMdr.GetLoginProcedure("User").get_Id());
		assertEquals("User", f.secMdr.GetLoginProcedureById("LP1").get_Name());
		system.Collections.IEnumerator en = f.secMdr.GetLoginProcedurePlaceHolderList().GetEnumerator();
		assertTrue(en.MoveNext());
		PlaceHolder ph = (PlaceHolder)en.get_Current();
		assertEquals("LP1 User", ph.get_Id() + " " + ph.get_Name());
		assertEquals(1, f.secMdr.GetAllDefObjects(LP).get_Count());

		// Without the factory the repository cannot give the procedure and throws; registering it
		// again restores the lookup.
		f.secMdr.UnregisterFactory(f.factory);
		assertThrows(SiteviewException.class, () -> f.secMdr.GetLoginProcedure("User"));
		f.secMdr.RegisterFactory(f.factory);
		assertNotNull(f.secMdr.GetLoginProcedure("User"));
	}

	@Test
	void factoryMakesOnlyLoginProcedures()
	{
		Fixture f = new Fixture();
		assertTrue(f.factory.CanCreateDefinition("loginproceduredef"));
		assertFalse(f.factory.CanCreateDefinition("SecurityGroup"));
		system.Collections.ArrayList types = (system.Collections.ArrayList)f.factory.GetSupportedDefinitionTypes();
		assertEquals(1, types.get_Count());
		assertEquals("LoginProcedureDef", types.get_Item(0));
		// The type name is matched ignoring case and surrounding spaces.
		assertRules((LoginProcedureDef)f.factory.CreateDefinition(" LOGINPROCEDUREDEF ", XML));
		SiteviewException e = assertThrows(SiteviewException.class, () -> f.factory.CreateDefinition("SecurityGroup", XML));
		assertTrue(e.getMessage().contains("SecurityGroup"), e.getMessage());

		BllOrchestrator other = new BllOrchestrator();
		// CreateNewInstance gives the new procedure the orchestrator passed in, or the factory's
		// own when that is null, and returns null for any other type.
		assertSame(other, ((LoginProcedureDef)f.factory.CreateNewInstance(LP, "", other)).get_Orchestrator());
		assertSame(f.orch, ((LoginProcedureDef)f.factory.CreateNewInstance("loginProcedureDef", "", null)).get_Orchestrator());
		assertNull(f.factory.CreateNewInstance("SecurityGroup", "", null));
	}

	@Test
	void procedureRoundTripsThroughSerializeToXmlAndClone()
	{
		Fixture f = new Fixture();
		for (String xml : new String[] { XML, Fixture.PROCEDURE_XML })
		{
			LoginProcedureDef d = (LoginProcedureDef)f.factory.CreateDefinition(LP, xml);
			String out = d.ToXml();
			DefSerializer s = DefSerializer.Parse(out);
			// DeserializeCreate needs the orchestrator as serializer cargo under the key
			// BllOrchestrator and throws ArgumentException without it.
			assertThrows(ArgumentException.class, () -> LoginProcedureDef.DeserializeCreate(s, null));
			s.StoreCargo("BllOrchestrator", f.orch);
			LoginProcedureDef back = (LoginProcedureDef)LoginProcedureDef.DeserializeCreate(s, null);
			assertEquals(out, back.Serialize(DefSerializer.Create(LP)).ToXml());
			assertEquals(out, ((LoginProcedureDef)f.factory.CreateDefinition(LP, out)).ToXml());
			LoginProcedureDef c = d.Clone();
			assertEquals(out, c.ToXml());
			assertSame(f.orch, c.get_Orchestrator());
			// Renaming the clone must change its XML but leave the original's, so the two share no
			// name state.
			c.set_Name("Copy");
			assertNotEquals(out, c.ToXml());
			assertEquals(out, d.ToXml());
			// Reference comparison works here because the loop iterates over the very constants it
			// compares against.
			if (xml == XML)
			{
				assertRules(back);
				assertRules(c);
				assertTrue(out.contains("IDRef=\"F1\" Name=\"Pet\""), out);
			}
			else
			{
				assertTrue(out.contains("<SecurityGroup>Staff</SecurityGroup>"), out);
				// The fixture's procedure names its group directly, so it needs no fields on the
				// record.
				assertEquals("Staff", back.GetSecurityGroup(bo()));
				assertEquals("Staff", c.GetSecurityGroup(bo()));
			}
		}
	}

	@Test
	void externalAuthenticationOnlyWithAProviderFoundByName()
	{
		Fixture f = new Fixture();
		LoginProcedureDef d = (LoginProcedureDef)f.factory.CreateDefinition(LP, XML.replace("<External>false", "<External>true"));
		assertTrue(d.get_AllowExternalAuthentication());
		// With External on, the provider is looked up by the name in ExternalAuthentication; a
		// name that finds no provider, or the fixture's procedure, leaves external authentication
		// off and the provider null.
		assertSame(f.auth.GetAuthenticationProvider("WindowsIntegrated"), d.get_ExternalAuthenticationProvider());
		assertNotNull(d.get_ExternalAuthenticationProvider());
		assertFalse(((LoginProcedureDef)f.factory.CreateDefinition(LP, XML)).get_AllowExternalAuthentication(), "stored as disabled");
		for (String xml : new String[] { XML.replace("WindowsIntegrated", "Kerberos"), Fixture.PROCEDURE_XML })
		{
			d = (LoginProcedureDef)f.factory.CreateDefinition(LP, xml.replace("<External>false", "<External>true"));
			assertFalse(d.get_AllowExternalAuthentication());
			assertNull(d.get_ExternalAuthenticationProvider());
		}
	}

	@Test
	void rulesOnAnObjectWithoutTheirFieldsGiveEmptyStrings()
	{
		LoginProcedureDef d = (LoginProcedureDef)new Fixture().factory.CreateDefinition(LP, XML);
		// Rules that read fields give an empty string when the record lacks those fields.
		assertEquals("", d.GetCalculatedLoginId(bo()));
		assertEquals("", d.GetSecurityGroup(bo()));
	}

	/**
	 * WriteXml writes inside an element the caller opens, so the helper opens and closes the root
	 * around it and flushes before reading the text.
	 */
	static String write(IXmlSerializable o, String root)
	{
		StringWriter sw = new StringWriter();
		XmlWriter w = XmlWriter.Create(sw);
		w.WriteStartElement(root);
		o.WriteXml(w);
		w.WriteEndElement();
		w.Flush();
		return sw.toString();
	}

	static <T extends IXmlSerializable> T read(T o, String xml)
	{
		o.ReadXml(XmlReader.Create(new StringReader(xml)));
		return o;
	}

	@Test
	void bundleAndUserInfoRoundTripThroughXml() throws Exception
	{
		AuthenticationBundle ab = Fixture.Bundle("Cust", "alice", "pw");
		ab.set_AuthenticationSource(AuthenticationSource.WindowsIntegrated);
		ab.set_AuthorizationSource(AuthorizationSource.BusinessObjectBased);
		ab.set_AttemptExternalAuthentication(false);
		ab.set_ApplicationTypeName("App");
		ab.set_PreservedSessionId("S1");
		String xml = write(ab, "AuthenticationBundle");
		// A bundle read back and written again must give identical XML.
		assertEquals(xml, write(read(new AuthenticationBundle(), xml), "AuthenticationBundle"));
		// Sources never set come back as Unspecified for authentication and Internal for
		// authorization.
		AuthenticationBundle unset = read(new AuthenticationBundle(), write(Fixture.Bundle("User", "alice", "pw"), "AuthenticationBundle"));
		assertEquals(AuthenticationSource.Unspecified, unset.get_AuthenticationSource());
		assertEquals(AuthorizationSource.Internal, unset.get_AuthorizationSource());
		// ReadXml must consume exactly its own element, so the sibling Next is the next thing
		// read.
		XmlReader doc = XmlReader.Create(new StringReader("<Doc>" + xml + "<Next>n</Next></Doc>"));
		doc.ReadStartElement("Doc");
		new AuthenticationBundle().ReadXml(doc);
		assertEquals("n", doc.ReadElementContentAsString("Next", ""));

		// Runs once with a license list and once with null, so both forms must survive the round
		// trip.
		for (String[] list : new String[][] { { "L1", "L2" }, null })
		{
			UserInfo u = new UserInfo();
			u.set_AuthenticationSource(AuthenticationSource.External);
			u.set_Lockout(true);
			u.set_PasswordRequired(true);
			u.set_TrackPresence(true);
			u.set_UseLDAP(true);
			SessionData sd = new SessionData();
			sd.set_UserBusUnit("BU");
			u.set_SessionData(sd);
			// Each string property is set by reflection to its own name plus an exclamation mark,
			// so a property dropped or swapped shows up as a changed XML string.
			for (String p : new String[] { "AuthenticationId", "BusObDefId", "BusObId", "BusObName", "BusUnitDefId", "LastModUser", "LoginId",
				"OriginalLoginId", "Password", "SecurityGroupId", "SecurityGroupName", "SessionToken", "StatusId", "UserType" })
				UserInfo.class.getMethod("set_" + p, String.class).invoke(u, p + "!");
			u.set_CurrentLicenseList(list);
			xml = write(u, "UserInfo");
			UserInfo back = read(new UserInfo(), xml);
			assertEquals(xml, write(back, "UserInfo"));
			assertArrayEquals(list, back.get_CurrentLicenseList());
			assertEquals("BU", back.get_SessionData().get_UserBusUnit());
		}
	}

	@Test
	void identityAndPrincipalSurviveSerializationInfo()
	{
		SerializationInfo si = new SerializationInfo();
		new SiteviewPrincipal(new SiteviewIdentity(true, "alice", "Internal")).GetObjectData(si, null);
		// Both an identity read straight from the data and the identity of a principal read from
		// it must carry the three values stored.
		for (Object id : new Object[] { new SiteviewIdentity(si, null), new SiteviewPrincipal(si, null).get_Identity() })
		{
			SiteviewIdentity i = (SiteviewIdentity)id;
			assertEquals("true alice Internal", i.get_IsAuthenticated() + " " + i.get_Name() + " " + i.get_AuthenticationType());
		}
	}
}
