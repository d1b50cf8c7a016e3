/*
 * Answers license questions for the application server. It forwards session and license-taking
 * calls to an ILicenseLiaison and checks whether a business object's rows exceed its licensed
 * count. On first use it indexes the license definitions of every registered module from the
 * definition repository. It then asks the liaison which license ids are counted and stores their
 * maximums under each license's associated business object definition id. License definitions
 * themselves load on demand and are cached by license id.
 */
package Siteview.Asd;

import Siteview.Application.ApplicationDefinitionRepository;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.ILicenseService;
import Siteview.LicenseUtils;
import Siteview.ModuleInfo;
import Siteview.Operators;
import Siteview.PlaceHolder;
import Siteview.ResourceInfo;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;

import system.Collections.ArrayList;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Collections.Specialized.StringCollection;

public class LicenseService implements ILicenseService {
	private String DefNameFormat = "{0}.License.{1}";
	private ApplicationDefinitionRepository m_adr;
	private ArrayList m_alLicenseDefPlaceHolders;
	private AuthenticationService m_authenticationService;
	private Boolean m_bInitialized = false;
	private BllOrchestrator m_bllOrch;
	/**
	 * Keyed by business object definition id, with the maximum count as the value;
	 * InitializeIfNeeded fills this table.
	 */
	private Hashtable m_htBusObDefIdMaxCounts = new Hashtable();
	/**
	 * Cache of loaded license definitions keyed by license id; entries are added on first lookup.
	 */
	private Hashtable m_htLicenseDefs = new Hashtable();
	private ILicenseLiaison m_licenseLiaison;
	/**
	 * m_scDefIdIndex, m_scDefNameIndex and m_scQualifiedNames are parallel: position i of each
	 * describes the same placeholder.
	 */
	private StringCollection m_scDefIdIndex;
	private StringCollection m_scDefNameIndex;
	private StringCollection m_scQualifiedNames;

	/**
	 * Constructor
	 */
	public LicenseService(BllOrchestrator bllOrchestrator,
			ILicenseLiaison licenseLiaison,
			ApplicationDefinitionRepository adr,
			AuthenticationService authService) {
		m_bllOrch = bllOrchestrator;
		m_licenseLiaison = licenseLiaison;
		m_adr = adr;
		m_authenticationService = authService;
	}

	// ===============================================================
	// private methods
	// ===============================================================

	private String GetBusObDefIdFromLicId(String licenseId) {
		String str = "";
		// GetLicenseDef throws for an unindexed id, so the empty string is returned only when the
		// repository yields a null definition.
		LicenseDef licenseDef = GetLicenseDef(licenseId);
		if (licenseDef != null) {
			return licenseDef.get_AssociatedBusObDefId();
		}
		return str;
	}

	private LicenseDef GetLicenseDef(String licenseId) {
		InitializeIfNeeded();
		LicenseDef internalDefinition = (LicenseDef) m_htLicenseDefs
				.get_Item(licenseId);
		if (internalDefinition == null) {
			// The position in the id index picks the qualified name at the same position in the
			// parallel collection.
			Integer index = m_scDefIdIndex.IndexOf(licenseId);
			if (index == -1) {
				throw new SiteviewException(Res.get_Default().GetString(
						"LicenseService.CouldNotGetDef"),
						"LicenseService.GetLicenseDef");
			}
			internalDefinition = (LicenseDef) m_adr.GetInternalDefinition(
					LicenseDef.get_ClassName(), new ResourceInfo(m_scQualifiedNames
							.get_Item(index)));
			m_htLicenseDefs.set_Item(licenseId, internalDefinition);
		}
		return internalDefinition;
	}

	public IDictionary GetLicenseIdsToBeCounted() {
		return m_licenseLiaison.GetLicenseIdsToBeCounted();
	}

	private String GetLicenseName(String strLicenseId) {
		InitializeIfNeeded();
		LicenseDef licenseDef = GetLicenseDef(strLicenseId);
		if (licenseDef != null) {
			return licenseDef.get_Alias();
		}
		return "";
	}

	private Integer GetObjectCount(String strDefName) {
		SiteviewQuery query = new SiteviewQuery();
		// The 8 is passed through unchanged.
		query.AddBusObQuery(strDefName, 8);
		query.set_BusObSearchCriteria(query.get_CriteriaBuilder()
				.FieldAndValueExpression("RecID", Operators.NotEqual, ""));
		return(m_bllOrch.get_QueryResolver().ResolveQuery(query).get_Found());
	}

	public Boolean HasBusObRight(String strBusObName, int right) {
		// Grants every right to every business object name.
		return true;
	}

	/**
	 * Register the license definitions of a module
	 */
	private void InitializeForModule(ModuleInfo mi) {
		// The arguments 64, "INTERNAL" and "" are passed to the repository as they stand.
		IEnumerator it1 = m_adr.GetModuleDefinitionPlaceHolderList(64, "INTERNAL",
				"", LicenseDef.get_ClassName(), mi.get_Name()).GetEnumerator();
		while (it1.MoveNext()) {
			PlaceHolder holder = (PlaceHolder) it1.get_Current();
			m_alLicenseDefPlaceHolders.Add(holder);
			m_scDefIdIndex.Add(holder.get_Id());
			// Names are indexed upper-cased, while the qualified name keeps the original case.
			m_scDefNameIndex.Add(holder.get_Name().toUpperCase());
			// Module "Core" with placeholder "Std" gives the qualified name "Core.License.Std",
			// which GetLicenseDef later loads.
			m_scQualifiedNames.Add(String.format("%s.License.%s", mi.get_Name(),
					holder.get_Name()));
		}
	}

	private void InitializeIfNeeded() {
		// The outer test skips the lock once indexing is done; the thread that holds the lock
		// comes back here through GetLicenseDef while it fills the maximums, and skips too. The
		// inner test stops a thread that waited on the lock from rebuilding the indexes. The flag
		// is set only after every module has been indexed and every maximum filled.
		if (!m_bInitialized && !Thread.holdsLock(this)) {
			synchronized (this) {
				if (!m_bInitialized) {
					m_alLicenseDefPlaceHolders = new ArrayList();
					m_scDefIdIndex = new StringCollection();
					m_scDefNameIndex = new StringCollection();
					m_scQualifiedNames = new StringCollection();
					IEnumerator it1 = m_adr.get_RegisteredModules().GetEnumerator();
					while (it1.MoveNext()) {
						ModuleInfo info = (ModuleInfo) it1.get_Current();
						InitializeForModule(info);
					}
					// The counted license ids map to their maximum counts; the counts are kept
					// under the business object definition that each license is associated with.
					IEnumerator it2 = GetLicenseIdsToBeCounted().GetEnumerator();
					while (it2.MoveNext()) {
						DictionaryEntry entry = (DictionaryEntry) it2.get_Current();
						// Two counted licenses tied to the same definition id share one key, so
						// the later entry's maximum replaces the earlier one.
						m_htBusObDefIdMaxCounts.set_Item(
								GetBusObDefIdFromLicId((String) entry.get_Key()),
								entry.get_Value());
					}
					m_bInitialized = true;
				}
			}
		}
	}

	public Boolean IsLicenseSessionExist(String strUsername,
			Boolean[] bIsNamedSession) {
		// The liaison writes into a fresh array, and its slot 0 is copied back, so the caller's
		// array needs at least one element.
		Boolean[] isNamedSession = new Boolean[1];
		Boolean ret = m_licenseLiaison.IsLicenseSessionExist(strUsername, isNamedSession);
		bIsNamedSession[0] = isNamedSession[0];
		return ret;
	}

	public Boolean IsWithinLicenseCount(String strDefId, String strDefName,
			Integer[] nLicensedCount, Integer[] nRownInDB) {
		// Both out values are reset first, so an uncounted definition reports 0 and 0.
		nLicensedCount[0] = 0;
		nRownInDB[0] = 0;
		if (NeedToCheckLicenseCount(strDefId)) {
			Integer num = (Integer) m_htBusObDefIdMaxCounts.get_Item(strDefId);
			Integer objectCount = GetObjectCount(strDefName);
			nLicensedCount[0] = num;
			nRownInDB[0] = objectCount;
			// The limit is inclusive: with a maximum of 10, 10 rows pass and 11 rows fail.
			return (objectCount <= num);
		}
		return true;
	}

	public void Logout(String strUsername) {
		m_licenseLiaison.Logout(strUsername);
	}

	public Boolean NeedToCheckLicenseCount(String strDefId) {
		// Triggers the lazy indexing, so the first call can hit the repository.
		InitializeIfNeeded();
		return m_htBusObDefIdMaxCounts.ContainsKey(strDefId);
	}

	public void TakeLicense(String strLicenseId, String strUsername,
			LicenseUtils.LicenseServerLoginMode licenseServerLoginMode) {
		// Wraps the single id in a one-element array; the license list returned by the liaison is
		// discarded.
		TakeLicense(new String[] { strLicenseId }, strUsername,
				licenseServerLoginMode);
	}

	public String[] TakeLicense(String[] strLicenseList, String strUsername,
			LicenseUtils.LicenseServerLoginMode licenseServerLoginMode) {
		return m_licenseLiaison.TakeLicense(strLicenseList, strUsername, licenseServerLoginMode);
	}

	public void ValidateSession(String loginId, String sessionToken) {
		m_licenseLiaison.ValidateSession(loginId, sessionToken);
	}
}
