/*
 * Answers permission questions for the signed-in user and manages the security group definitions
 * kept in the ADR. Most checks read the current group id from the orchestrator's authentication
 * service, fetch that group from the ADR by id and hand the question to it, returning false, null
 * or an empty clause when no group is found. Two flags can short-circuit checks: the bypass flag,
 * settable only from within the package, and the authority's ignore-security flag, which
 * SuppressSecurity turns on only when the current group holds a module right and RevertSecurity
 * turns off. Creating and saving a group both scan the group placeholder list for a clashing name
 * before the ADR is touched.
 */
package Siteview.Asd;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.QueryLanguageCreator;
import Siteview.BusinessLogic.QueryLanguageType;
import Siteview.BusinessLogic.SearchCriteriaToQueryLanguage;
import Siteview.ExceptionUtils;
import Siteview.IAdr;
import Siteview.IBusObSecurity;
import Siteview.ISecurity;
import Siteview.ISecurityGroup;
import Siteview.PlaceHolder;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.TimeZone;
import system.Type;

public class SecurityService implements ISecurity
	{
        /**
         * Holds the ignore-security flag read by the field, business object and relationship
         * checks and toggled by SuppressSecurity and RevertSecurity.
         */
        private SecAuthority m_authority=SecAuthority.Create();
        /**
         * When true, GetSecurityCriteriaForGroup returns an empty clause and HasBusObRight grants
         * every right without asking the license service or the group; only set_Bypass changes it.
         */
        private Boolean m_bBypass=false;
        private BllOrchestrator m_bllorch;     // record the Business Logical Layer Orchestrator a SecurityService is related to.
	    private IAdr m_iAdr;     // the underlying ADR.
        private LicenseService m_licenseService;
        private static SecurityService m_SecurityService=null;     // the most recently constructed instance of this class.
        private String SECURITYSLOTNAME="SECATH";
	
	    public SecurityService (BllOrchestrator bllorch, IAdr iAdr, LicenseService licenseService)
	    {
	        m_bllorch=bllorch;
	        m_iAdr=iAdr;
	        m_SecurityService=this;
            m_licenseService = licenseService;
	    }
	
	    /**
	     * Walks every group placeholder and throws a SiteviewException, with the name substituted
	     * for the GROUPNAME token of the resource message, on the first clash.
	     */
	    private void CheckDuplicateSecurityGroupName(String strGroupId, String strGroupName)
	    {
	        IEnumerator prophlEnum = GetSecurityGroupPlaceHolderList().GetEnumerator();
            while(prophlEnum.MoveNext()){
            	PlaceHolder ph = (PlaceHolder)prophlEnum.get_Current();
            	 // A clash needs an equal name, compared case-sensitively under the current thread
            	 // culture, and a different id, so a group re-saved under its own name passes.
            	 // Example: saving id A named Sales while group B is already Sales throws; saving
            	 // A when only A is named Sales does not.
            	 if ((0 == StringStaticWrapper.Compare(strGroupName, ph.get_Name(),false,system.Threading.Thread.get_CurrentThread().get_CurrentCulture())) && (0 !=StringStaticWrapper.Compare(strGroupId, ph.get_Id(),false,system.Threading.Thread.get_CurrentThread().get_CurrentCulture())))
                 {
                        throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SecurityService.DuplicateSecurityGroupName"), "GROUPNAME", strGroupName),Type.GetType(super.getClass().getName()).toString() + ".CheckDuplicateSecurityGroupName", null);
                 }
            }
	
	    }
	    
	    /**
	     * An empty id is passed to the duplicate check, so any existing group with this name whose
	     * id is not empty causes a throw. The new group is only named here; storing it is left to
	     * the caller, for example through SaveSecurityGroup.
	     */
	    public ISecurityGroup CreateSecurityGroup (String strGroupName)
	    {
	         ExceptionUtils.ThrowIfNullOrEmptyArgument(strGroupName, "strGroupName", "SecurityService.CreateSecurityGroup");
	
	        //  check for duplicate names

	        CheckDuplicateSecurityGroupName(StringStaticWrapper.Empty, strGroupName);
	
	        // create a new empty group and return it

	        SecurityGroup securityGroup = CreateSecurityGroupForEditing();
	        securityGroup.set_Name(strGroupName);
	        return securityGroup;
	    }
	
	    private SecurityGroup CreateSecurityGroupForEditing()
	    {
	        // Uses the same 16, GLOBAL and class-name arguments as the other group lookups here,
	        // so a group made this way is found by the id, name and placeholder queries.
	        return (SecurityGroup)(m_iAdr.CreateDefinitionForEditing(16, "GLOBAL", SecurityGroup.get_ClassName()));
	    }
	
	    /**
	     * Does nothing, and does not throw, when no group has this id.
	     */
	    public void DeleteSecurityGroup (String strGroupId)
	    {
	        SecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null != securityGroup)
	        {
	            m_iAdr.DeleteDefinition(securityGroup);
	        }
	    }
	
	    /**
	     * Returns null rather than an empty object when the current group id resolves to no group.
	     */
	    public IBusObSecurity GetBusObSecurity(String strBusObName)
	    {
	        ISecurityGroup securityGroup = GetSecurityGroupById(get_CurrentSecurityGroupId());
	        if (null == securityGroup)
	        {
	            return null;
	        }
	        return securityGroup.GetBusObSecurity(strBusObName);
	    }
	
	    /**
	     * Builds a where clause in the Crystal query language from the business object's security
	     * settings, with a query creator made for the current system time zone.
	     */
	    public String GetBusObSecurityClauseForCrystal (BusinessObjectDef defBusOb)
	    {
	        // build and return the where clause

	        ArrayList alQueryParmInfo = new ArrayList();
	        SearchCriteriaToQueryLanguage sctql = new SearchCriteriaToQueryLanguage(QueryLanguageCreator.Create(m_bllorch, QueryLanguageType.Crystal, TimeZone.get_CurrentTimeZone()), m_bllorch);
	        return sctql.BuildWhereClauseForBusObSecurity(defBusOb, true, new ArrayList[]{alQueryParmInfo});
	    }
	    
	    /**
	     * Returns an empty string rather than throwing when no business object has this storage
	     * name.
	     */
	    public String GetBusObSecurityClauseForCrystal(String strStorageName)
	    {
	        String strBusObSecurityClauseForCrystal = StringStaticWrapper.Empty;
	        BusinessObjectDef busObDef = m_bllorch.get_MetaDataRepository().GetBusObDefByStorageName(strStorageName);
	
	        if (null != busObDef)
	        {
	            strBusObSecurityClauseForCrystal = GetBusObSecurityClauseForCrystal(busObDef);
	        }
	        return strBusObSecurityClauseForCrystal;
	    }
	    
	    /**
	     * Yields an empty alias when no module security definition has this name.
	     */
	    public String GetModuleSecurityAlias (String strModuleSecurityName)
	    {
	        String strAlias = StringStaticWrapper.Empty;
	        ModuleSecurityDef moduleSecDef = GetModuleSecurityDef(strModuleSecurityName);
	
	        if (null != moduleSecDef)
	        {
	            strAlias = moduleSecDef.get_Alias();
	        }
	
	        return strAlias;
	    }
	    
	    public ModuleSecurityDef GetModuleSecurityDef(String strModuleSecurityName)
	    {
	        return (ModuleSecurityDef)(m_iAdr.GetInternalDefinition(ModuleSecurityDef.get_ClassName(), strModuleSecurityName));
	    }
	    
	    
	    public String GetSecurityCriteria(String strBusObName)
	    {
	        return GetSecurityCriteriaForGroup(get_CurrentSecurityGroupId(), strBusObName);
	    }
	    
	    /**
	     * An empty string comes back both when bypassing and when the group id resolves to
	     * nothing; the ignore-security flag is not consulted here.
	     */
	    public String GetSecurityCriteriaForGroup(String strGroupId, String strBusObName)
	    {
	        if (m_bBypass)
	        {
	            return  StringStaticWrapper.Empty;
	        }
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return StringStaticWrapper.Empty;
	        }
	        return securityGroup.GetSecurityCriteria(strBusObName);
	    }
	
	    private ISecurityGroup GetSecurityGroup()
	    {
	        return GetSecurityGroupById(get_CurrentSecurityGroupId());
	    }    
	    
	    /**
	     * Returns null when no group has the id; the callers below treat that null as deny, empty
	     * or no-op.
	     */
	    private SecurityGroup GetSecurityGroupById(String strGroupId)
	    {
	        return (SecurityGroup)(m_iAdr.GetDefinitionById(16, "GLOBAL", SecurityGroup.get_ClassName(), strGroupId, false));
	     }
	    
	    private SecurityGroup GetSecurityGroupByName(String strGroupName)
	    {
	        return (SecurityGroup)(m_iAdr.GetDefinition(16, "GLOBAL", SecurityGroup.get_ClassName(), strGroupName, false));
	    }
	    
	    /**
	     * Delegates to the for-editing lookup rather than the plain one that the rights checks
	     * use.
	     */
	    public ISecurityGroup GetSecurityGroupCopyById(String strGroupId)
	    {
	        return GetSecurityGroupForEditingById(strGroupId);
	    }
	
	    public ISecurityGroup GetSecurityGroupCopyByName(String strGroupName)
	    {
	        // An unknown name throws inside GetSecurityGroupIdByName instead of yielding null.
	        return GetSecurityGroupCopyById(GetSecurityGroupIdByName(strGroupName));
	    }
	    
	    private SecurityGroup GetSecurityGroupForEditingById(String strGroupId)
	    {
	        return (SecurityGroup)(m_iAdr.GetDefinitionForEditingById(16, "GLOBAL", StringStaticWrapper.Empty, SecurityGroup.get_ClassName(), strGroupId, false));
	    }
	    
	    public String GetSecurityGroupIdByName(String strGroupName)
	    {
	        String strGroupId = StringStaticWrapper.Empty;
	        SecurityGroup securityGroup = GetSecurityGroupByName(strGroupName);
	
	        if (null != securityGroup)
	        {
	            strGroupId = securityGroup.get_Id();
	        }
	
	        // An unknown name and a found group whose id is empty are handled alike: both throw
	        // with the name substituted for the GROUPNAME token.
	        if (StringStaticWrapper.Empty.equals(strGroupId))
	        {
	            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SecurityService.GetSecurityGroupIdByName"), "GROUPNAME", strGroupName),Type.GetType(super.getClass().getName()).toString() + ".GetSecurityGroupIdByName", null);
	        }
	        return strGroupId;
	   }
	    public String GetSecurityGroupNameById (String strGroupId)
	    {
	        String strGroupName = StringStaticWrapper.Empty;
	        SecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	
	        if (null != securityGroup)
	        {
	            strGroupName = securityGroup.get_Name();
	        }
	
	        // A missing group and a group with an empty name both throw, with the id substituted
	        // for the GROUPID token.
	        if (StringStaticWrapper.Empty.equals(strGroupName))
	        {
	            throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SecurityService.GetSecurityGroupNameById"), "GROUPID", strGroupId),Type.GetType(super.getClass().getName()).toString() + ".GetSecurityGroupNameById", null);
	        }
	        return strGroupName;
	    }
	    
	    public String [] GetSecurityGroupNames()
	    {
	        ICollection phlist = GetSecurityGroupPlaceHolderList();
	        // The array is sized from the placeholder count before enumerating, giving one slot
	        // per placeholder in enumeration order; with no groups an empty array is returned.
	        String strSecurityGroupNames[] = new String[ phlist.get_Count()];
	        int intI = 0;
	        IEnumerator prophlEnum = phlist.GetEnumerator();
	        while(prophlEnum.MoveNext()){
	        	PlaceHolder ph = (PlaceHolder)prophlEnum.get_Current();
	        	strSecurityGroupNames[intI] = ph.get_Name();
	        	intI = intI + 1;
	        }
	        return strSecurityGroupNames;
	    }
	    
	    // do the actual Place Holder List retrieval here
	    private ICollection GetSecurityGroupPlaceHolderList()
	    {
	        return m_iAdr.GetDefinitionPlaceHolderList(16, "GLOBAL", SecurityGroup.get_ClassName());
	    }
	    public Boolean HasAccessSecurityGroupRight(int iGroupRight)
	    {
	        return HasAccessSecurityGroupRightForGroup(get_CurrentSecurityGroupId(), iGroupRight);
	    }
	    
	    /**
	     * Unlike the business object checks, group rights are not affected by either the bypass or
	     * the ignore-security flag.
	     */
	    public Boolean HasAccessSecurityGroupRightForGroup(String strGroupId, int iGroupRight)
	    {
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return false;
	        }
	        return securityGroup.HasAccessSecurityGroupRight(iGroupRight);
	    }
	
	    public Boolean HasBusObFieldRight (String strBusObName, String strPropName, int iPropRight)
	    {
	        // Ignore-security is tested here and again in the ForGroup method, so either entry
	        // grants the right while security is suppressed.
	        if (!get_Authority().get_IgnoreSecurity())
	        {
	            return HasBusObFieldRightForGroup(get_CurrentSecurityGroupId(), strBusObName, strPropName, iPropRight);
	        }
	        return true;
	    }
	    
	    public Boolean HasBusObFieldRightForGroup(String strGroupId, String strBusObName, String strPropName, int iPropRight)
	    {
	        if (get_Authority().get_IgnoreSecurity())        {
	            return true;
	        }
	
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return false;
	        }
	        return securityGroup.HasBusObFieldRight(strBusObName, strPropName, iPropRight);
	    }
	    /**
	     * Checks run in a fixed order: bypass grants outright, then the license, then
	     * ignore-security or the group.
	     */
	    public Boolean HasBusObRight(String strBusObName, int iBusObRight)
	    {
	        if (m_bBypass)
	        {
	            return true;
	        }
	        // check the license to see if they have the feature enabled.
	        Boolean bHasAccess = true;
	        // Rights 64, 128 and 256 skip the license check. Example: right 2 refused by the
	        // license returns false even while security is suppressed, whereas right 64 goes
	        // straight on to the ignore-security and group test.
	        if (iBusObRight != 64 && iBusObRight != 128 && iBusObRight != 256)
	        {
	            bHasAccess =  m_licenseService.HasBusObRight(strBusObName, iBusObRight);
	        }
	        if (bHasAccess)
	        {
	            // The group is looked up only when ignore-security is off, because the OR stops at
	            // the first true value.
	            bHasAccess = get_Authority().get_IgnoreSecurity() || HasBusObRightForGroup(get_CurrentSecurityGroupId(), strBusObName, iBusObRight);
	        }
	        return bHasAccess;
	    }
	
	    public Boolean HasBusObRightForGroup(String strGroupId, String strBusObName, int iBusObRight)
	    {
	        if (get_Authority().get_IgnoreSecurity())
	        {
	            return true;
	        }
	
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return false;
	        }
	        return securityGroup.HasBusObRight(strBusObName, iBusObRight);
	    }
	    public Boolean HasModuleItemRight(String strModuleSecName, int iAccessRight)
	    {
	        return HasModuleItemRightForGroup(get_CurrentSecurityGroupId(), strModuleSecName, iAccessRight);
	    }
	    
	    /**
	     * Passes the parent module name on to the group's three-argument check, still using the
	     * current group id.
	     */
	    public Boolean HasModuleItemRight(String strParentServiceName,String strModuleSecName, int iAccessRight)
	    {
	    	return HasModuleItemRightForGroup(get_CurrentSecurityGroupId(), strParentServiceName, strModuleSecName,  iAccessRight);
	    }
	
        /**
         * Module item rights are not affected by the bypass or ignore-security flags; an unknown
         * group simply denies.
         */
        public Boolean HasModuleItemRightForGroup(String strGroupId, String strModuleName, int iModuleRight)
	    {
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return false;
	        }
	        return securityGroup.HasModuleItemRight(strModuleName, iModuleRight);
	    }
	    public Boolean HasModuleItemRightForGroup(String strGroupId, String strParentModuleName, String strModuleName,  int iModuleRight)
	    {
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return false;
	        } 
	        return securityGroup.HasModuleItemRight(strParentModuleName, strModuleName, iModuleRight);
	    }
	    
	    /**
	     * Always checks against the current group and, like module rights, does not consult bypass
	     * or ignore-security.
	     */
	    public Boolean HasObjectRight(String strObjId, String strObjType, int iObjRight)
	    {
	        SecurityGroup securityGroup = GetSecurityGroupById(get_CurrentSecurityGroupId());
	        if (null == securityGroup)
	        {
	            return false;
	        }
	        return securityGroup.HasObjectRight(strObjId, strObjType, iObjRight);
	    }
	
	    public Boolean HasRelationshipRight(String strRelationshipName, int iRelationshipRight)
	    {
	        if (!get_Authority().get_IgnoreSecurity())
	        {
	            return HasRelationshipRightForGroup(get_CurrentSecurityGroupId(), strRelationshipName, iRelationshipRight);
	        }
	        return true;
	    }
	    public Boolean HasRelationshipRightForGroup(String strGroupId, String strRelationshipName, int  iRelationshipRight)
	    {
	        if (get_Authority().get_IgnoreSecurity())
	        {
	            return true;
	        }
	        ISecurityGroup securityGroup = GetSecurityGroupById(strGroupId);
	        if (null == securityGroup)
	        {
	            return false;
	        }
	        return securityGroup.HasRelationshipRight(strRelationshipName, iRelationshipRight);
	    }
	    /**
	     * Clears the flag unconditionally, with no right required, so it undoes any earlier
	     * suppression.
	     */
	    public void RevertSecurity()
	    {
	        get_Authority().set_IgnoreSecurity(false);
	    }
	    
	    public ISecurityGroup SaveSecurityGroup(ISecurityGroup securityGroup)
	    {
	        // The argument must also be a SecurityGroup, since it is cast to one before the
	        // update.
	        ExceptionUtils.ThrowIfNullArgument(securityGroup, "iSecurityGroup", Type.GetType(super.getClass().getName()).toString() + ".SaveSecurityGroup");
	
	        // check for duplicate names
	        CheckDuplicateSecurityGroupName(securityGroup.get_Id(), securityGroup.get_Name());
	
	        // do the save
	        m_iAdr.UpdateDefinition((SecurityGroup)securityGroup);

	        // return the definition who was just saved back to caller
	        return GetSecurityGroupForEditingById(securityGroup.get_Id());
	    }
	    public void SuppressSecurity()
	    {
	        // Suppression happens only when the current group holds right 16 on this module item;
	        // otherwise the call does nothing and does not throw.
	        if (HasModuleItemRight("Siteview.Security.System.SupressBusObSecurity", 16))
	        {
	            get_Authority().set_IgnoreSecurity(true);
	        }
	    }
	    public IAdr get_Adr()
	    {
	        return m_iAdr;
	    }
	    private SecAuthority get_Authority()
	    {
	        return m_authority;
	    }
	    /**
	     * Package-private, so only code in this package can switch bypass on or off.
	     */
	    void set_Bypass(Boolean b)     {
	        m_bBypass=b;
	    }
	    public String get_CurrentLoginId()
	    {
	        return m_bllorch.get_AuthenticationService().get_CurrentLoginId();
	    }
	    
	    private String get_CurrentSecurityGroupId()
	    {
	        // Read on every call, so rights checks follow whatever group the authentication
	        // service reports at that moment.
	        return m_bllorch.get_AuthenticationService().get_CurrentSecurityGroupId();
	    }
	    
	    public BllOrchestrator get_Orchestrator()
	    {
	        return m_bllorch;
	    }
	
	    public static  SecurityService get_Service()
	    {
	        // Returns null until a SecurityService has been constructed, and afterwards the
	        // instance built most recently.
	        return m_SecurityService;
	    }
}
