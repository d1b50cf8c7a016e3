/*
 * Tests LicenseService against a liaison that records each call. Session calls must reach the
 * liaison unchanged and in order. Record counts of counted licences are checked against the
 * maximums the liaison supplies. A check made while the first load of those maximums is running
 * must wait for it, and a counted licence id with no definition in the repository must fail every
 * time. A LicenseRelationshipRightSet is also round-tripped through XML.
 */
package Siteview.Asd;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.IUserInfo;
import Siteview.LicenseUtils.LicenseServerLoginMode;
import Siteview.ModuleInfo;
import Siteview.SiteviewException;
import system.Collections.Hashtable;
import system.Collections.IDictionary;

class LicenseTest
{
	/**
	 * Each forwarded call is added to calls as one string, so a test can assert the order and the
	 * arguments. IsLicenseSessionExist writes true into the caller's one-slot array and returns
	 * false, and TakeLicense returns the single name "file".
	 */
	static class Liaison implements ILicenseLiaison
	{
		/**
		 * Maps a licence id to the maximum number of records it allows.
		 */
		final Hashtable counts = new Hashtable();
		final List<String> calls = new ArrayList<>();

		public IDictionary GetLicenseIdsToBeCounted()
		{
			return counts;
		}

		public Boolean IsLicenseSessionExist(String user, Boolean[] named)
		{
			calls.add("exist " + user);
			named[0] = true;
			return false;
		}

		public void Logout(String user)
		{
			calls.add("logout " + user);
		}

		public String[] TakeLicense(String[] ids, String user, LicenseServerLoginMode mode)
		{
			calls.add("take " + String.join(",", ids) + " " + user + " " + mode);
			return new String[] { "file" };
		}

		public void TerminateSessions(IUserInfo[] sessions)
		{
		}

		public void ValidateSession(String user, String token)
		{
			calls.add("validate " + user + " " + token);
		}
	}

	/** A fixture with a "Seats" licence of module Core on definition ASSET, and that many Asset records. */
	static Fixture licensed(Liaison l, int records)
	{
		// Passing null makes the fixture use its own LicenseFastener, and then no maximum is set.
		Fixture f = new Fixture(true, l);
		f.adr.RegisterModule(new ModuleInfo("Core"));
		LicenseDef seats = new LicenseDef();
		seats.FromXml("<LicenseDef Name=\"Seats\"><Alias>Seat licence</Alias><AssociatedBusObDefId>ASSET</AssociatedBusObDefId></LicenseDef>");
		f.adr.AddDefinition("Core", seats);
		if (l != null)
			l.counts.set_Item(seats.get_Id(), 2);
		BusinessObjectDef asset = new BusinessObjectDef("Asset", "Asset");
		asset.set_Id("ASSET");
		for (int i = 0; i < records; i++)
			f.orch.get_BusObService().Add(new BusinessObject(asset));
		return f;
	}

	@Test
	void sessionCallsGoToTheLiaison()
	{
		Liaison l = new Liaison();
		LicenseService s = new Fixture(true, l).licenses;
		Boolean[] named = { false };
		assertFalse(s.IsLicenseSessionExist("alice", named));
		assertTrue(named[0]);
		assertArrayEquals(new String[] { "file" }, s.TakeLicense(new String[] { "A", "B" }, "alice", LicenseServerLoginMode.Named));
		// The single-id overload is recorded in the same form, "take C bob Concurrent".
		s.TakeLicense("C", "bob", LicenseServerLoginMode.Concurrent);
		s.ValidateSession("alice", "T1");
		s.Logout("alice");
		assertSame(l.counts, s.GetLicenseIdsToBeCounted());
		assertEquals(List.of("exist alice", "take A,B alice Named", "take C bob Concurrent", "validate alice T1", "logout alice"), l.calls);
	}

	@Test
	void countsTheRecordsOfCountedLicencesUpToTheirMaximum()
	{
		// Starting at -1 proves that each call writes both outputs.
		Integer[] max = { -1 }, rows = { -1 };
		Liaison l = new Liaison();
		Fixture f = licensed(l, 2);
		assertTrue(f.licenses.NeedToCheckLicenseCount("ASSET"));
		// 2 Asset records against a maximum of 2 is still within the licence, so max and rows both
		// read 2.
		assertTrue(f.licenses.IsWithinLicenseCount("ASSET", "Asset", max, rows));
		assertEquals("2 2", max[0] + " " + rows[0]);
		// This record's definition never gets the id ASSET, yet the count rises to 3. Records are
		// therefore counted under the name "Asset" given as the second argument, and 3 exceeds the
		// maximum of 2.
		f.orch.get_BusObService().Add(new BusinessObject(new BusinessObjectDef("Asset", "Asset")));
		assertFalse(f.licenses.IsWithinLicenseCount("ASSET", "Asset", max, rows));
		assertEquals("2 3", max[0] + " " + rows[0]);

		assertFalse(f.licenses.NeedToCheckLicenseCount("OTHER"));
		// A definition with no counted licence needs no check, is within the licence, and reports
		// 0 for both outputs.
		assertTrue(f.licenses.IsWithinLicenseCount("OTHER", "Asset", max, rows));
		assertEquals("0 0", max[0] + " " + rows[0]);

		// The module's own liaison counts nothing.
		assertTrue(licensed(null, 3).licenses.IsWithinLicenseCount("ASSET", "Asset", max, rows));
		assertEquals("0 0", max[0] + " " + rows[0]);
	}

	@Test
	void checkDuringInitializationWaitsForTheMaximums() throws Exception
	{
		// filling tells the test that the first thread is inside GetLicenseIdsToBeCounted, and go
		// lets that thread return.
		java.util.concurrent.CountDownLatch filling = new java.util.concurrent.CountDownLatch(1), go = new java.util.concurrent.CountDownLatch(1);
		Liaison l = new Liaison()
		{
			@Override
			public IDictionary GetLicenseIdsToBeCounted()
			{
				filling.countDown();
				try
				{
					go.await();
				}
				catch (InterruptedException e)
				{
					throw new IllegalStateException(e);
				}
				return super.GetLicenseIdsToBeCounted();
			}
		};
		Fixture f = licensed(l, 3);
		// The first thread starts loading the maximums and stays blocked inside the liaison until
		// go is released.
		Thread first = new Thread(() -> f.licenses.NeedToCheckLicenseCount("ASSET"));
		first.start();
		filling.await();
		Integer[] max = { -1 }, rows = { -1 };
		Boolean[] within = new Boolean[1];
		Thread second = new Thread(() -> within[0] = f.licenses.IsWithinLicenseCount("ASSET", "Asset", max, rows));
		second.start();
		// Polls until the second thread is BLOCKED on a monitor, or has ended, so it is known to
		// be waiting for the load before go is released.
		while (second.getState() != Thread.State.BLOCKED && second.isAlive())
			Thread.sleep(1);
		go.countDown();
		first.join();
		second.join();
		// The second check saw the maximum of 2 that the first thread loaded, so 3 records fail.
		assertFalse(within[0]);
		assertEquals("2 3", max[0] + " " + rows[0]);
	}

	@Test
	void countedLicenceMissingFromTheRepositoryFailsEveryCheck()
	{
		Liaison l = new Liaison();
		// No LicenseDef has the id "NOLICENCE".
		l.counts.set_Item("NOLICENCE", 1);
		Fixture f = licensed(l, 3);
		// Runs twice to show that the first failure does not leave a state that lets the next
		// check pass.
		for (int i = 0; i < 2; i++)
			assertThrows(SiteviewException.class, () -> f.licenses.IsWithinLicenseCount("ASSET", "Asset", new Integer[1], new Integer[1]));
	}

	@Test
	void relationshipRightSetRoundTripsItsRight()
	{
		LicenseRelationshipRightSet rs = new LicenseRelationshipRightSet();
		rs.set_LicenseRightSetRights(new Rights("", "", 5));
		LicenseRelationshipRightSet back = new LicenseRelationshipRightSet();
		back.FromXml(rs.ToXml());
		assertEquals(5, back.get_LicenseRightSetRights().get_SecurityRight());
		// The assertions treat rights as bit flags: 5 is 4 plus 1, so 4 is held, while 3 needs 2,
		// which is not.
		assertTrue(back.HasRight(5));
		assertTrue(back.HasRight(4));
		assertFalse(back.HasRight(3));
	}
}
