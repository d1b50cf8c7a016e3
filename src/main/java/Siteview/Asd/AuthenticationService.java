/*
 * Authenticates users, binds the resulting session to the current thread's principal and answers
 * questions about the current user and their presence status. Login picks an authentication
 * procedure for the bundle's application type, or falls back to the login procedure for its user
 * type, and checks credentials with the named providers. It then asks the authorization providers
 * for a UserInfo, checks its security group, registers a new session token with the session
 * tracker and attaches that token as the thread's identity name. Most later queries read that
 * token back through get_SessionToken and look the session up in the tracker. Persistence and
 * session storage go through the authentication liaison, while a time-limited cache holds the user
 * status list.
 */
package Siteview.Asd;

import Siteview.ApplicationTypeDef;
import Siteview.AuthenticationProcedureDef;
import Siteview.AuthenticationSource;
import Siteview.AuthorizationProcedureDef;
import Siteview.AuthorizationSource;
import Siteview.BusUnitInfo;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.Relationship;
import Siteview.BusinessLogic.SecureUtils;
import Siteview.ChangeManager.ChangeMonitor;
import Siteview.ChangeManager.IMonitoredService;
import Siteview.DateTimeUtil;
import Siteview.DefRequest;
import Siteview.ExceptionUtils;
import Siteview.IAuthenticationBundle;
import Siteview.IAuthenticationProvider;
import Siteview.IAuthenticationService;
import Siteview.IAuthorizationProvider;
import Siteview.IDefinition;
import Siteview.IUserInfo;
import Siteview.RWArrayList;
import Siteview.RWHashtable;
import Siteview.SessionData;
import Siteview.SiteviewException;
import Siteview.StringUtils;
import Siteview.User;
import Siteview.UserStatusInfo;

import system.Collections.ArrayList;
import system.Collections.ICollection;
import system.Collections.IDictionary;
import system.Collections.IEnumerator;
import system.Collections.Specialized.HybridDictionary;
import system.Data.DataSet;
import system.DateTime;
import system.TimeSpan;
import system.Type;
import system.Xml.XmlDocument;
import system.Xml.XmlNode;

/**
 * Init runs from the constructor, so the provider dictionaries and the login-procedure cache exist
 * before any public call. The change monitor and the orchestrator both hold a reference to this
 * instance from construction on.
 */
public class AuthenticationService implements IAuthenticationService, IMonitoredService
{
	/**
	 * Dictionary key and constructor name for the business-object authorization provider; the same
	 * text is checked when deciding whether to insert a session after authorization.
	 */
	private String BusinessObjectAuthorizationProviderName = "BusinessObjectBased";
	/**
	 * Setting name read once by get_CacheDuration; its value is the user status cache lifetime in
	 * milliseconds.
	 */
	private String CacheSetting = "Siteview.AuthenticationService.UserPresenceClientCacheDuration";
	private String InternalAuthorizationProviderName = "Internal";
	private String InternalAuthProviderName = "Internal";
	/**
	 * Holds the user status entries shared by all callers; guarded by its own reader/writer lock,
	 * while its replacement and timestamp use this object's monitor.
	 */
	private RWArrayList m_alUserStatusInfoCache;
	private IAuthenticationLiaison m_authLiaison;
	private BllOrchestrator m_bllOrch;
	/**
	 * Set once LoadUserPresenceSettings has loaded the presence settings, so later calls skip the
	 * load.
	 */
	private Boolean m_bUserPresenceSettingsLoaded;
	private ChangeMonitor m_chgmon;
	/**
	 * Time of the last status cache refill; MinValue marks the cache as expired, so the first read
	 * always fetches.
	 */
	private DateTime m_dtCacheLastUpdate;
	private HybridDictionary m_htAuthenticationProviders;
	private HybridDictionary m_htAuthorizationProviders;
	private DateTime m_LastUpdate;
	/**
	 * Login procedures cached by user type; filled lazily by GetProcedure under the table's writer
	 * lock.
	 */
	RWHashtable m_LoginProcedures;
	/**
	 * Zero means the duration setting has not been read yet; get_CacheDuration loads it on first
	 * use.
	 */
	private Integer m_nCacheDuration;
	private SecurityMdr m_secMdr;
	ISessionTracker m_Tracker;
	private String OfflineStatusIDSetting = "Siteview.UserPresence.OfflineStatusID";
	private String OnlineStatusIDSetting = "Siteview.UserPresence.OnlineStatusID";
	private String PubCookieAuthProviderName = "PubCookies";
	/**
	 * Delay in milliseconds applied before every failed credential verification throws.
	 */
	private Integer SleepTime = 750;
	/**
	 * User type used for status list refreshes and for the active-session check in
	 * get_IsCurrentSessionValid.
	 */
	private String UserType = "User";
	private String WindowsAuthProviderName = "WindowsIntegrated";

	/**
	 * Registers this service with the change monitor and the orchestrator before Init builds the
	 * provider dictionaries, so the providers created there receive an already-registered service.
	 */
	public AuthenticationService(BllOrchestrator bllOrchestrator, SecurityMdr securityRepository, IAuthenticationLiaison authLiaison, ISessionTracker sessionTrk, ChangeMonitor chgmon)
	{
		m_alUserStatusInfoCache = new RWArrayList();
		m_bUserPresenceSettingsLoaded = false;
		m_dtCacheLastUpdate = DateTimeUtil.MinValue();
		m_LastUpdate = DateTimeUtil.MinValue();
		m_nCacheDuration = 0;
		m_authLiaison = authLiaison;
		m_secMdr = securityRepository;
		m_bllOrch = bllOrchestrator;
		m_chgmon = chgmon;
		m_chgmon.AddMonitoredService(get_ServiceName(), this);
		m_Tracker = sessionTrk;
		get_Orchestrator().set_AuthenticationService(this);
		Init();
	}

	/**
	 * Delegates to the provider stored under the internal name; it is registered by
	 * InitAuthProviders, so this assumes Init has run.
	 */
	public Boolean AreInternalCredentialsValid(AuthenticationBundle ab)
	{
		return get_InternalAuthentication().AreCredentialsValid(ab);
	}

	/**
	 * The principal is updated only when the tracker accepts the session id, so a failed attach
	 * leaves the thread's identity unchanged.
	 */
	public Boolean Attach(String strSessionId)
	{
		Boolean bAttached = m_Tracker.Attach(strSessionId);
		if (bAttached)
		{
			AttachThreadPrincipal(strSessionId);
		}
		return bAttached;
	}

	/**
	 * Builds an authenticated identity whose name is the session id; get_SecurityToken later reads
	 * that name back, which is how the session token travels with the thread.
	 */
	private void AttachThreadPrincipal(String strSessionId)
	{
		SiteviewIdentity identity = new SiteviewIdentity(true, strSessionId, "SITEVIEWAUTH");
		// Wraps whatever principal the thread already has and swaps in the new identity before
		// installing the wrapper.
		SiteviewPrincipal ppal = new SiteviewPrincipal(system.Threading.Thread.get_CurrentPrincipal());
		if (ppal != null)
		{
			ppal.UpdateIdentity(identity);
			system.Threading.Thread.set_CurrentPrincipal(ppal);
		}
		else
		{
			ppal = new SiteviewPrincipal(identity);
			system.Threading.Thread.set_CurrentPrincipal(ppal);
		}
	}

	public void ChangePassword(String strUserType, String strLoginId, String strOldPassword, String strNewPassword)
	{
		try
		{
			m_authLiaison.ChangePassword(strUserType, strLoginId, strOldPassword, strNewPassword);
		}
		catch (SiteviewException exception)
		{
			// Liaison failures are rethrown as security exceptions carrying the original message
			// and this method's qualified name.
			throw ExceptionUtils.BuildSecurityException(exception.getMessage(), Type.GetType(this.getClass().getName()).toString() + ".ChangePassword", exception);
		}
	}

	/**
	 * Empties the status cache and resets its timestamp to MinValue, so the next
	 * RefreshUserStatusList sees an expired cache and refetches.
	 */
	private void ClearCache()
	{
		if (m_alUserStatusInfoCache != null)
		{
			try
			{
				m_alUserStatusInfoCache.AcquireWriterLock();
				m_alUserStatusInfoCache.get_Coll().Clear();
				set_CacheLastUpdate(DateTimeUtil.MinValue());
			}
			finally
			{
				// The lock is released only if held, so a failure in AcquireWriterLock does not
				// lead to releasing a lock never taken.
				if (m_alUserStatusInfoCache.get_RWLock().get_IsWriterLockHeld())
				{
					m_alUserStatusInfoCache.ReleaseWriterLock();
				}
			}
		}
	}

	protected void ClearLoginIdList()
	{
	}

	/**
	 * Creates and registers a session for a fresh, empty UserInfo and installs a new principal for
	 * it, replacing the thread's current principal rather than wrapping it.
	 */
	public void CreateImportUser()
	{
		UserInfo userInf = new UserInfo();
		String strSessionId = userInf.CreateToken();
		m_Tracker.RegisterUser(strSessionId, userInf);
		SiteviewIdentity ident = new SiteviewIdentity(true, strSessionId, "SITEVIEWAUTH");
		SiteviewPrincipal principal = new SiteviewPrincipal(ident);
		system.Threading.Thread.set_CurrentPrincipal(principal);
	}

	/**
	 * GetProcedure throws for a user type with no login procedure, so a User is only built for
	 * configured types and always carries that procedure's business object name.
	 */
	public User CreateUser(String strUserType, String strLoginId)
	{
		LoginProcedureDef procedure = GetProcedure(strUserType);

		User user = new User(strUserType, strLoginId);
		user.set_BusObName(procedure.get_BusObName());

		return user;
	}

	/**
	 * Refuses an unspecified source and any source the user type's login procedure does not allow;
	 * internal sources also get PasswordRequired set. Example: with external authentication
	 * disabled, a request with AuthenticationSource.External throws before any UserInfo is built.
	 */
	public IUserInfo CreateUserInfo(String strUserType, AuthenticationSource authSource)
	{
		UserInfo info = null;

		//
		// Validate inputs
		//
		if (authSource == AuthenticationSource.Unspecified)
		{
			throw new SiteviewException(Res.get_Default().GetString("AuthenticationService.UnspecifiedAuthSource"), Type.GetType(this.getClass().getName()).toString() + ".CreateUserInfo", null);
		}

		LoginProcedureDef procedure = GetProcedure(strUserType);
		if (!procedure.get_AllowExternalAuthentication() && (authSource == AuthenticationSource.External))
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("AuthenticationService.ExternalAuthNotAllowed"), "USERTYPE", strUserType), Type.GetType(this.getClass().getName()).toString() + ".CreateUserInfo", null);
		}
		if (!procedure.get_AllowInternalAuthentication() && (authSource == AuthenticationSource.Internal))
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("AuthenticationService.InternalAuthNotAllowed"), "USERTYPE", strUserType), Type.GetType(this.getClass().getName()).toString() + ".CreateUserInfo", null);
		}

		//
		// Create the UserInfo object
		//
		info = new UserInfo();
		info.set_AuthenticationSource(authSource);
		if (info.get_AuthenticationSource() == AuthenticationSource.Internal)
		{
			info.set_PasswordRequired(true);
		}
		info.set_UserType(strUserType);

		//
		// Exit Gracefully 
		//
		return info;
	}

	public void DeleteUser(User user)
	{
		m_authLiaison.DeleteUser(user);
	}

	/**
	 * The liaison deletes the user first; the linked business object is removed only when bDelete
	 * is true and the user names a business object type.
	 */
	public void DeleteUser(User user, Boolean bDelete)
	{
		ExceptionUtils.ThrowIfNullArgument(user, "user", Type.GetType(this.getClass().getName()).toString() + ".DeleteUser");

		DeleteUser(user);

		if (bDelete)
		{
			if (!("".compareTo(user.get_BusObName()) == 0))
			{
				get_Orchestrator().get_BusObService().DeleteBusinessObject(user.get_BusObName(), user.get_BusObId());
			}
		}
	}

	/**
	 * An empty string from the tracker means nothing was detached, and then the thread principal
	 * is left as it is.
	 */
	public String Detach(Boolean bPreserveSessionId)
	{
		String str = m_Tracker.Detach(bPreserveSessionId);
		if (!str.equals(""))
		{
			DetachThreadPrincipal();
		}
		return str;
	}

	/**
	 * Replaces the identity with an unauthenticated one with empty name, so get_SecurityToken
	 * returns "" and get_IsCurrentPrincipalValid returns false afterwards.
	 */
	private void DetachThreadPrincipal()
	{
		SiteviewPrincipal ppal = (SiteviewPrincipal)system.Threading.Thread.get_CurrentPrincipal();
		if (ppal != null)
		{
			SiteviewIdentity ident = new SiteviewIdentity(false, "", "");
			ppal.UpdateIdentity(ident);
		}
	}

	public UserInfo GetActiveSession(String strUserType, String strSessionId)
	{
		return m_authLiaison.GetActiveSession(strUserType, strSessionId);
	}

	/**
	 * Returns "" when there is no session, no associated business object or no field carrying the
	 * annotation; otherwise the field value's string form.
	 */
	public String GetAnnotatedFieldValueFromAssociatedBusOb(String strAnnotation)
	{
		String str = "";
		BusinessObject associatedBusinessObject = GetAssociatedBusinessObject();
		if (associatedBusinessObject != null)
		{
			Field annotatedField = associatedBusinessObject.GetAnnotatedField(strAnnotation);
			if (annotatedField != null)
			{
				str = annotatedField.GetValue().toString();
			}
		}
		return str;
	}

	/**
	 * Null or empty names return null without querying the definition library, which makes both
	 * procedure lookups return null and Login fall back to the user-type login procedure.
	 */
	private ApplicationTypeDef GetApplicationTypeByName(String strApplicationTypeName)
	{
		if ((strApplicationTypeName != null) && (!strApplicationTypeName.equals("")))
		{
			return (ApplicationTypeDef)m_bllOrch.get_DefLibrary().GetDefinition(DefRequest.ByName(ApplicationTypeDef.get_ClassName(), strApplicationTypeName));
		}
		return null;
	}

	/**
	 * Looks up the current thread's session without synchronization and asks its UserInfo for the
	 * user business object; null when the thread has no registered session.
	 */
	public BusinessObject GetAssociatedBusinessObject()
	{
		UserInfo unsynchronizedUserInfo;
		BusinessObject userBusinessObject = null;

		unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		if (unsynchronizedUserInfo != null)
		{
			userBusinessObject = unsynchronizedUserInfo.GetUserBusinessObject(m_bllOrch);
		}

		//
		// Exit Gracefully
		//
		return userBusinessObject;
	}

	protected AuthenticationProcedureDef GetAuthenticationProcedure(String strApplicationTypeName)
	{
		return GetAuthenticationProcedureFromApplicationTypeName(strApplicationTypeName);
	}

	private AuthenticationProcedureDef GetAuthenticationProcedureByName(String strAuthenticationProcedureName)
	{
		AuthenticationProcedureDef definition = (AuthenticationProcedureDef)m_bllOrch.get_DefLibrary().GetDefinition(DefRequest.ByName(AuthenticationProcedureDef.get_ClassName(), strAuthenticationProcedureName));

		//
		// Exit Gracefully
		//
		return definition;
	}

	/**
	 * Two-step lookup: the application type names its authentication procedure, which is then
	 * fetched by name. Null at either step yields null.
	 */
	private AuthenticationProcedureDef GetAuthenticationProcedureFromApplicationTypeName(String strApplicationTypeName)
	{
		AuthenticationProcedureDef authenticationProcedureByName = null;
		ApplicationTypeDef applicationTypeByName = GetApplicationTypeByName(strApplicationTypeName);
		if (applicationTypeByName != null)
		{
			authenticationProcedureByName = GetAuthenticationProcedureByName(applicationTypeByName.get_AuthenticationProcedureName());
		}
		return authenticationProcedureByName;
	}

	/**
	 * Any exception from the dictionary lookup is turned into null, so callers treat unknown names
	 * and lookup failures alike.
	 */
	public IAuthenticationProvider GetAuthenticationProvider(String strProviderName)
	{
		try
		{
			return (IAuthenticationProvider)get_AuthenticationProviders().get_Item(strProviderName);
		}
		catch (system.Exception e)
		{
			return null;
		}
	}

	public ICollection GetAuthenticationProviderNames()
	{
		return get_AuthenticationProviders().get_Keys();
	}

	protected AuthorizationProcedureDef GetAuthorizationProcedure(String strApplicationTypeName)
	{
		return GetAuthorizationProcedureFromApplicationTypeName(strApplicationTypeName);
	}

	/**
	 * Each child of the stored providers XML becomes a provider when its Name is one of the two
	 * known provider names and it deserializes successfully; other nodes are dropped. Example: XML
	 * listing Internal then BusinessObjectBased yields two providers in that order, and
	 * GetUserInfo tries them in that order.
	 */
	private AuthorizationProcedureDef GetAuthorizationProcedureByName(String strAuthorizationProcedureName)
	{
		AuthorizationProcedureDef definition = (AuthorizationProcedureDef)m_bllOrch.get_DefLibrary().GetDefinition(DefRequest.ByName(AuthorizationProcedureDef.get_ClassName(), strAuthorizationProcedureName));
		if (definition != null)
		{
			IAuthorizationProvider authProvider = null;
			XmlDocument document = new XmlDocument();
			// The stored XML is a sequence of sibling elements, so it is wrapped in a single root
			// to make it loadable as a document.
			document.LoadXml("<root>" + definition.get_ProvidersXml() + "</root>");
			ArrayList alist = new ArrayList();
			for (IEnumerator enumerator = document.get_DocumentElement().get_ChildNodes().GetEnumerator(); enumerator.MoveNext();)
			{
				XmlNode node = (XmlNode)enumerator.get_Current();
				authProvider = null;
				String str = node.get_Attributes().get_ItemOf("Name").get_Value();
				if (str != null)
				{
					if (str.equals(InternalAuthorizationProviderName))
					{
						authProvider = new InternalAuthorizationProvider(InternalAuthorizationProviderName, m_authLiaison, m_bllOrch);
					}
					else if (str.equals(BusinessObjectAuthorizationProviderName))
					{
						authProvider = new BusinessObjectAuthorizationProvider(BusinessObjectAuthorizationProviderName, m_authLiaison, m_bllOrch);
					}
				}
				if ((authProvider != null) && authProvider.Deserialize(node))
				{
					alist.Add(authProvider);
				}
			}
			definition.SetAuthProviders(alist);
		}

		//
		// Exit Gracefully
		//
		return definition;
	}

	private AuthorizationProcedureDef GetAuthorizationProcedureFromApplicationTypeName(String strApplicationTypeName)
	{
		AuthorizationProcedureDef authorizationProcedureByName = null;
		ApplicationTypeDef applicationTypeByName = GetApplicationTypeByName(strApplicationTypeName);
		if (applicationTypeByName != null)
		{
			authorizationProcedureByName = GetAuthorizationProcedureByName(applicationTypeByName.get_AuthorizationProcedureName());
		}
		return authorizationProcedureByName;
	}

	/**
	 * Returns a provider for the first node whose Name equals authName and is one of the two known
	 * names, or null. Providers built here get no liaison or orchestrator; SetOrchestrator can
	 * supply the orchestrator afterwards.
	 */
	public static IAuthorizationProvider GetAuthorizationProvider(AuthorizationProcedureDef apd, String authName)
	{
		if (apd != null)
		{
			IAuthorizationProvider authProvider = null;
			XmlDocument document = new XmlDocument();
			document.LoadXml("<root>" + apd.get_ProvidersXml() + "</root>");
			ArrayList alist = new ArrayList();
			for (IEnumerator enumerator = document.get_DocumentElement().get_ChildNodes().GetEnumerator(); enumerator.MoveNext();)
			{
				XmlNode node = (XmlNode)enumerator.get_Current();
				if (authName.equals(node.get_Attributes().get_ItemOf("Name").get_Value()))
				{
					authProvider = null;
					String str = node.get_Attributes().get_ItemOf("Name").get_Value();
					if (str == null)
					{
						continue;
					}
					if (str.equals("Internal"))
					{
						authProvider = new InternalAuthorizationProvider("Internal");
						authProvider.Deserialize(node);
						return authProvider;
					}
					else if (str.equals("BusinessObjectBased"))
					{
						authProvider = new BusinessObjectAuthorizationProvider("BusinessObjectBased");
						authProvider.Deserialize(node);
						return authProvider;
					}
				}
			}
		}
		return null;
	}

	public BusUnitInfo[] GetBusUnitList()
	{
		return GetBusUnitList(get_CurrentBusUnitDefId());
	}

	public BusUnitInfo[] GetBusUnitList(String strBusUnitDefId)
	{
		return m_authLiaison.GetBusUnitList(strBusUnitDefId);
	}

	public DataSet GetLoginIds(String strGroupId)
	{
		return m_authLiaison.GetLoginIds(strGroupId);
	}

	public ICollection GetLoginIds(String strUserType, String strGroupId)
	{
		return m_authLiaison.GetLoginIds(strUserType, strGroupId);
	}

	public DataSet GetLoginIdsByGroupId(String strGroupId)
	{
		return GetLoginIds(strGroupId);
	}

	/**
	 * The liaison's collection is cast to ArrayList and copied into a String array; an empty group
	 * id is what GetLoginIdsByUserType passes.
	 */
	public String[] GetLoginIdsByGroupId(String strUserType, String strGroupId)
	{
		ArrayList alist = (ArrayList)GetLoginIds(strUserType, strGroupId);
		return (String[])alist.ToArray(Type.GetType(String.class.getName()));
	}

	public String[] GetLoginIdsByUserType(String strUserType)
	{
		ArrayList alist = (ArrayList)GetLoginIds(strUserType, "");
		return (String[])alist.ToArray(Type.GetType(String.class.getName()));
	}

	public ICollection GetLoginProcedurePlaceHolderList()
	{
		return m_secMdr.GetLoginProcedurePlaceHolderList();
	}

	/**
	 * Besides returning the oldest session id for the login, this ends that session in the liaison
	 * and removes it from the tracker; returns "" and ends nothing when there is none.
	 */
	public String GetOldestActiveSession(String strLoginId)
	{
		String oldestActiveSession = m_Tracker.GetOldestActiveSession(strLoginId);
		if ((oldestActiveSession == null) || oldestActiveSession.equals(""))
		{
			return "";
		}
		m_authLiaison.TerminateSession(oldestActiveSession);
		m_Tracker.DeregisterUser(oldestActiveSession);
		return oldestActiveSession;
	}

	/**
	 * Cached login procedures are read without the writer lock. On a miss the lock is taken before
	 * loading from the security repository and caching; a user type without one is refused.
	 */
	protected LoginProcedureDef GetProcedure(String strUserType)
	{
		// The first read takes no lock; after a miss the lookup is repeated under the writer lock
		// so two threads missing together load and store the procedure only once.
		LoginProcedureDef procedure = (LoginProcedureDef)m_LoginProcedures.Item(strUserType);
		if (procedure == null)
		{
			m_LoginProcedures.AcquireWriterLock();

			try
			{
				procedure = (LoginProcedureDef)m_LoginProcedures.Item(strUserType);
				if (procedure == null)
				{
					//
					// Load and cache the login procedure.
					//
					procedure = m_secMdr.GetLoginProcedure(strUserType);
					if (procedure == null)
					{
						throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("AuthenticationService.LoginProcedureDefNotFound"), "USERTYPE", strUserType), Type.GetType(this.getClass().getName()).toString() + ".GetProcedure", null);
					}
					// Only found procedures are cached; a missing one throws each time and is
					// looked up again on the next call.
					m_LoginProcedures.set(strUserType, procedure);
				}
			}
			finally
			{
				// Released in finally so a thrown not-found exception cannot leave the table
				// writer-locked.
				m_LoginProcedures.ReleaseWriterLock();
			}
		}

		//
		// Exit Gracefully
		//
		return procedure;
	}

	private UserInfo GetSynchronizedUserInfo()
	{
		return GetSynchronizedUserInfo("");
	}

	/**
	 * Passes the current thread's session token with the synchronized flag set;
	 * strSpecificDataName is forwarded to the tracker as is.
	 */
	private UserInfo GetSynchronizedUserInfo(String strSpecificDataName)
	{
		return m_Tracker.GetUserInfo(get_SessionToken(), true, strSpecificDataName);
	}

	private UserInfo GetUnsynchronizedUserInfo()
	{
		return m_Tracker.GetUserInfo(get_SessionToken(), false, "");
	}

	public User GetUser(String strUserType, String strLoginId)
	{
		return m_authLiaison.GetUser(strUserType, strLoginId);
	}

	/**
	 * Authorization providers are tried in their configured order and the first non-null UserInfo
	 * wins; the bundle records that provider's name as its authorization source. Without an
	 * authorization procedure the liaison supplies the UserInfo. A successful result is registered
	 * as a new session and attached to the thread.
	 */
	public UserInfo GetUserInfo(AuthenticationBundle ab)
	{
		AuthorizationProcedureDef authorizationProcedure = GetAuthorizationProcedure(ab.get_ApplicationTypeName());
		UserInfo userInf = null;
		if (authorizationProcedure != null)
		{
			for (int i = 0; i < authorizationProcedure.get_AuthorizationProviders().get_Count(); i++)
			{
				IAuthorizationProvider provider = (IAuthorizationProvider)authorizationProcedure.get_AuthorizationProviders().get_Item(i);
				userInf = (UserInfo)provider.GetUserInfo(ab);
				if (userInf != null)
				{
					ab.set_AuthorizationSource(AuthorizationSource.valueOf(provider.get_Name()));
					if (provider.get_Name().equals(BusinessObjectAuthorizationProviderName))
					{
						// Only the business-object provider triggers InsertSession here; internal
						// results are not inserted through this call.
						InsertSession(userInf);
					}
					break;
				}
			}
		}
		else
		{
			userInf = m_authLiaison.GetUserInfo(ab);
		}
		if (userInf != null)
		{
			// Example: a group id that resolves to "Admins" passes when the UserInfo holds "" or
			// "Admins" as group name, but throws when it holds "Users" or when the id resolves to
			// "".
			String securityGroupNameById = get_Orchestrator().get_SecurityService().GetSecurityGroupNameById(userInf.get_SecurityGroupId());
			// The group looked up by id must exist and, when the user info holds a group name, carry
			// exactly that name. Otherwise no session is created.
			if ((securityGroupNameById.length() == 0) || (!"".equals(userInf.get_SecurityGroupName()) && !securityGroupNameById.equals(userInf.get_SecurityGroupName())))
			{
				throw ExceptionUtils.BuildSecurityException(Res.get_Default().GetString("AuthenticationService.NoSecurityGroup"), Type.GetType(this.getClass().getName()).toString() + "GetUserInfo", null);
			}
			// The token is registered before being attached, so any query on this thread after
			// return finds the session in the tracker.
			String strSessionId = userInf.CreateToken();
			m_Tracker.RegisterUser(strSessionId, userInf);
			AttachThreadPrincipal(strSessionId);
		}

		return userInf;
	}

	public UserInfo GetUserInfo(String userType, String authenticationId, String authenticationSource)
	{
		return m_authLiaison.GetUserInfo(userType, authenticationId, authenticationSource);
	}

	/**
	 * Turns raw rows of login id and status id into UserStatusInfo entries; rows that are null or
	 * have fewer than two elements are skipped. Example: a row of login "L1" and status "" becomes
	 * L1 with the offline status id read from settings for the current login's scope.
	 */
	protected ICollection GetUsersStatusInfoList(ICollection colUserStatus, String strUserType)
	{
		ArrayList alist = new ArrayList();

		for (IEnumerator enumerator = colUserStatus.GetEnumerator(); enumerator.MoveNext();)
		{
			String[] strArray = (String[])enumerator.get_Current();
			if ((strArray != null) && (strArray.length >= 2))
			{
				String strLoginId = strArray[0];
				String strStatusId = strArray[1];

				UserStatusInfo info = null;
				if (strStatusId.equals(""))
				{
					String offlineStatusId = m_bllOrch.get_SettingsService().GetSettingAsStringForScope(OfflineStatusIDSetting, 32, get_CurrentLoginId());
					info = new UserStatusInfo(strLoginId, offlineStatusId, "");
				}
				else
				{
					info = new UserStatusInfo(strLoginId, strStatusId, "");
				}
				alist.Add(info);
			}
		}

		return alist;
	}

	/**
	 * Returns "" for an empty login id, a missing cache or a login with no entry; otherwise the
	 * cached status id of the first matching entry. Each cache entry is cast to UserStatusInfo, so
	 * the cached collection must hold only that type.
	 */
	public String GetUserStatusId(String strLoginId)
	{
		String str = "";
		if ((strLoginId == null) || strLoginId.equals(""))
		{
			return "";
		}

		// Refreshes the cache only if expired; a fresh cache is read as is, so a status set
		// elsewhere may show up after at most one cache duration.
		RWArrayList list = RefreshUserStatusList(UserType);
		if (list == null)
		{
			return "";
		}

		try
		{
			list.AcquireReaderLock();
			UserStatusInfo info = null;

			for (IEnumerator enumerator = list.get_Coll().GetEnumerator(); enumerator.MoveNext();)
			{
				info = (UserStatusInfo)enumerator.get_Current();
				if (info.get_LoginId().equals(strLoginId))
				{
					return info.get_StatusId();
				}
			}

			str = "";
		}
		finally
		{
			if (list.get_RWLock().get_IsReaderLockHeld())
			{
				list.ReleaseReaderLock();
			}
		}
		return str;
	}

	/**
	 * Returns the cache's live collection, not a copy, and without holding its lock.
	 */
	public ICollection GetUserStatusList(String strUserType)
	{
		RWArrayList list = RefreshUserStatusList(strUserType);
		if (list != null)
		{
			return list.get_Coll();
		}

		return null;
	}

	/**
	 * The authentication dictionary has no lazy creation in its getter, so it must be created here
	 * before InitAuthProviders adds to it.
	 */
	protected void Init()
	{
		m_LoginProcedures = new RWHashtable();
		m_htAuthenticationProviders = new HybridDictionary();

		InitAuthProviders();
		InitAuthorizationProviders();
	}

	/**
	 * Registers the two authorization providers by name; Add on a dictionary refuses duplicate
	 * keys, so this is meant to run once per dictionary.
	 */
	protected void InitAuthorizationProviders()
	{
		get_AuthorizationProviders().Add(InternalAuthorizationProviderName, new InternalAuthorizationProvider(InternalAuthorizationProviderName, m_authLiaison, m_bllOrch));
		get_AuthorizationProviders().Add(BusinessObjectAuthorizationProviderName, new BusinessObjectAuthorizationProvider(BusinessObjectAuthorizationProviderName, m_authLiaison, m_bllOrch));
	}

	/**
	 * Registers three authentication providers by the names that authentication procedures list
	 * and VerifyCredentials looks up.
	 */
	protected void InitAuthProviders()
	{
		get_AuthenticationProviders().Add(InternalAuthProviderName, new InternalAuthenticationProvider(this));
		get_AuthenticationProviders().Add(WindowsAuthProviderName, new WindowsAuthenticationProvider(this));
		get_AuthenticationProviders().Add(PubCookieAuthProviderName, new PubCookieAuthenticationProvider(this));
	}

	public void InsertSession(UserInfo userInf)
	{
		m_authLiaison.InsertSession(userInf);
	}

	public void InvalidateCache()
	{
		ClearLoginIdList();
	}

	public void InvalidateCache(Object o)
	{
		ClearLoginIdList();
	}

	/**
	 * Compares elapsed milliseconds with the configured duration. Example: with the default 15000
	 * and a last update 16000 ms ago, 16000 > 15000 so the cache is expired; a MinValue timestamp
	 * is always expired.
	 */
	private Boolean IsCacheExpired()
	{
		TimeSpan span = DateTime.get_Now().Subtract(get_CacheLastUpdate());
		return span.get_TotalMilliseconds() > get_CacheDuration().intValue();
	}

	private Boolean IsCacheValid()
	{
		return (!IsCacheExpired() && m_alUserStatusInfoCache != null);
	}

	/**
	 * Loads every scope of the user presence settings once per service instance; the monitor stops
	 * concurrent first callers from loading twice.
	 */
	protected void LoadUserPresenceSettings()
	{
		synchronized (this)
		{
			if (!m_bUserPresenceSettingsLoaded)
			{
				m_bllOrch.get_SettingsService().LoadSettingForAllScopes("Siteview.UserPresence");
				m_bUserPresenceSettingsLoaded = true;
			}
		}
	}

	/**
	 * Returns false when credential checks, user lookup or status setting throw, but a missing
	 * procedure or a null bundle throws out of this method because those checks run before the try
	 * block.
	 */
	public Boolean Login(IAuthenticationBundle authBundle)
	{
		Boolean bLoggedIn = false;

		//
		// Validate input
		//
		ExceptionUtils.ThrowIfNullArgument(authBundle, "authBundle", "AuthenticationService.Login()");
		AuthenticationBundle ab = null;

		if (authBundle instanceof AuthenticationBundle)
		{
			ab = (AuthenticationBundle)authBundle;
		}

		//
		// Retrieve the Authentication Procedure.
		//
		// The authentication procedure for the application type is tried first. The login
		// procedure for the user type is used only when no application type or procedure matches.
		Object lp = GetAuthenticationProcedure(ab.get_ApplicationTypeName());

		//
		// If newer Authentication Procedure not found then try using the old
		// authentication procedure (i.e. Login Procedure).
		//
		if (lp == null)
		{
			lp = GetProcedure(ab.get_UserType());
		}
		if (lp == null)
		{
			throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("AuthenticationService.LoginProcedureDefNotFound"), "USERTYPE", ab.get_UserType()), Type.GetType(this.getClass().getName()).toString() + ".Login", null);
		}

		//
		// Authenticate
		//
		try
		{
			//
			// 1. Verify the user credentials.
			// 2. Build the UserInfo object and add the session to the
			// session tracker.
			//
			VerifyAuthenticationCredentials(lp, ab);
			// GetUserInfo also registers the session and attaches the thread principal, so a null
			// here means no session was created.
			if (GetUserInfo(ab) == null)
			{
				throw new SiteviewException(Res.get_Default().GetString("AuthenticationService.UserNotFound"), Type.GetType(this.getClass().getName()).toString() + ".Login", null);
			}

			//
			// Load the User Presence settings here so they will be cached
			//
			LoadUserPresenceSettings();

			bLoggedIn = true;

			//
			// Set current user status to Online
			//
			// This must follow GetUserInfo, because get_CurrentLoginId reads the session that call
			// just bound to the thread.
			String strOnlineStatusId = m_bllOrch.get_SettingsService().GetSettingAsStringForScope(OnlineStatusIDSetting, 32, get_CurrentLoginId());

			// The token is the session id that GetUserInfo just attached, so the new session is
			// marked online.
			SetUserStatus(get_SecurityToken(), strOnlineStatusId);
		}
		catch (system.Exception e)
		{
			return false;
		}

		//
		// Exit Gracefully
		//
		return bLoggedIn;
	}

	/**
	 * Ends the current session in the liaison and tracker, then clears the thread identity; any
	 * failure is swallowed, so Logout never throws.
	 */
	public void Logout()
	{
		try
		{
			TerminateSession(get_SessionToken());
			DetachThreadPrincipal();
		}
		catch (system.Exception e)
		{
		}
	}

	/**
	 * When the cache is valid nothing is fetched and the shared cached list is returned. Otherwise
	 * the liaison's list is fetched; on the server side its raw rows are converted into
	 * UserStatusInfo entries before replacing the cache contents.
	 */
	protected RWArrayList RefreshUserStatusList(String strUserType)
	{
		ICollection colUserStatus = null;

		//
		// If User Presence list is cached and cache has not expired, then return
		// cached version.
		//
		if (!IsCacheValid())
		{
			//
			// Retrieve the User Status List from the liaison.
			// If server side, build the User Status info list from it.
			//
			colUserStatus = m_authLiaison.GetUserStatusList(strUserType);
			if (m_authLiaison.get_IsServerSide())
			{
				LoadUserPresenceSettings();
				colUserStatus = GetUsersStatusInfoList(colUserStatus, strUserType);
			}

			UpdateCache(colUserStatus);
		}

		//
		// Exit Gracefully
		//
		return m_alUserStatusInfoCache;
	}

	/**
	 * At least one of internal, external or PubCookies user info is required. When a session
	 * exists, its login id is stamped onto the user as LastModUser before saving.
	 */
	public User SaveUser(User user)
	{
		// LastModUser is set only when the current thread has a registered session; otherwise the
		// user is saved with whatever value it already carries.
		UserInfo synchronizedUserInfo = null;

		ExceptionUtils.ThrowIfNullArgument(user, "user", Type.GetType(this.getClass().getName()).toString() + ".SaveUser");
		if ((user.get_InternalUserInfo() == null) && (user.get_ExternalUserInfo() == null)
			&& (user.get_PubCookiesUserInfo() == null))
		{
			throw ExceptionUtils.BuildSecurityException(Res.get_Default().GetString("AuthenticationService.NoAuthentication"), Type.GetType(this.getClass().getName()).toString() + ".SaveUser", null);
		}

		synchronizedUserInfo = GetSynchronizedUserInfo();
		if (synchronizedUserInfo != null)
		{
			user.set_LastModUser(synchronizedUserInfo.get_LoginId());
		}

		return UpdateUser(user);
	}

	public String[] ScavengeExpiredSessions(Integer expirationMinutes)
	{
		return m_Tracker.ScavengeExpiredSessions(expirationMinutes);
	}

	/**
	 * Package-private; stores the license list on the current session's UserInfo and does nothing
	 * when the thread has no session.
	 */
	void SetCurrentUserLicense(String[] strLicenseList)
	{
		UserInfo synchronizedUserInfo = GetSynchronizedUserInfo();
		if (synchronizedUserInfo != null)
		{
			synchronizedUserInfo.set_CurrentLicenseList(strLicenseList);
		}
	}

	public void SetCurrentUserNameOnBusOb(Object busOb, String loginId)
	{
		BusinessObject businessObject = (BusinessObject)busOb;

		if (businessObject != null)
		{
			SecureUtils.SetCurrentUserNameOnBusOb(businessObject, loginId);
		}
	}

	/**
	 * Only the two known provider types receive the orchestrator; any other implementation is left
	 * untouched.
	 */
	public void SetOrchestrator(IAuthorizationProvider authProvider)
	{
		InternalAuthorizationProvider internalProvider = (authProvider instanceof InternalAuthorizationProvider) ? (InternalAuthorizationProvider)authProvider : null;
		if (internalProvider != null)
		{
			internalProvider.set_Orchestrator(m_bllOrch);
		}
		BusinessObjectAuthorizationProvider busObProvider = (authProvider instanceof BusinessObjectAuthorizationProvider) ? (BusinessObjectAuthorizationProvider)authProvider : null;
		if (busObProvider != null)
		{
			busObProvider.set_Orchestrator(m_bllOrch);
		}
	}

	public void SetUserSessionData(SessionData sessionData)
	{
		SetUserSessionData(get_SessionToken(), sessionData);
	}

	/**
	 * Null session data is ignored; otherwise the tracker and then the liaison receive the same
	 * data for the session id.
	 */
	public void SetUserSessionData(String strSessionId, SessionData sessionData)
	{
		if (sessionData != null)
		{
			m_Tracker.SetUserSessionData(strSessionId, sessionData);
			m_authLiaison.SetUserSessionData(strSessionId, sessionData);
		}
	}

	public void SetUserStatus(String strStatusId)
	{
		SetUserStatus(get_SessionToken(), strStatusId);
	}

	/**
	 * On the client side the status cache is cleared so the next read refetches and shows this
	 * change; on the server side only the presence settings are made sure to be loaded. The
	 * tracker is updated before the liaison.
	 */
	public void SetUserStatus(String strSessionId, String strStatusId)
	{
		if (m_authLiaison.get_IsServerSide())
		{
			LoadUserPresenceSettings();
		}
		else
		{
			ClearCache();
		}

		m_Tracker.SetUserStatus(strSessionId, strStatusId);
		m_authLiaison.SetUserStatus(strSessionId, strStatusId);
	}

	/**
	 * Holds the tracker's monitor for the whole liaison call, so other code synchronizing on the
	 * tracker waits until synchronization finishes.
	 */
	public IUserInfo[] SynchronizeSessions(DateTime dtmExpiration)
	{
		IUserInfo[] infoArray = null;

		synchronized (m_Tracker)
		{
			infoArray = m_authLiaison.SynchronizeSessions(m_Tracker, dtmExpiration);
		}

		return infoArray;
	}

	/**
	 * The liaison ends the session before the tracker forgets it, the same order used by
	 * GetOldestActiveSession.
	 */
	public void TerminateSession(String strSessionId)
	{
		m_authLiaison.TerminateSession(strSessionId);
		m_Tracker.DeregisterUser(strSessionId);
	}

	/**
	 * The list is created under this object's monitor if missing, then its contents are replaced
	 * under the writer lock and the timestamp set to now, which restarts the expiry window.
	 */
	private void UpdateCache(ICollection col)
	{
		try
		{
			synchronized (this)
			{
				//
				// Initialize User Presence Cache if necessary
				//
				if (m_alUserStatusInfoCache == null)
				{
					m_alUserStatusInfoCache = new RWArrayList();
				}
			}

			m_alUserStatusInfoCache.AcquireWriterLock();
			m_alUserStatusInfoCache.get_Coll().Clear();
			m_alUserStatusInfoCache.get_Coll().AddRange(col);
			set_CacheLastUpdate(DateTime.get_Now());
		}
		finally
		{
			if (m_alUserStatusInfoCache.get_RWLock().get_IsWriterLockHeld())
			{
				m_alUserStatusInfoCache.ReleaseWriterLock();
			}
		}
	}

	/**
	 * Stamps the current time on the session's UserInfo; nothing happens when the thread has no
	 * session.
	 */
	public void UpdateLastAccess()
	{
		UserInfo synchronizedUserInfo = GetSynchronizedUserInfo();
		if (synchronizedUserInfo != null)
		{
			synchronizedUserInfo.set_LastAccess(DateTime.get_Now());
		}
	}

	public User UpdateUser(User user)
	{
		return m_authLiaison.UpdateUser(user);
	}

	/**
	 * lp comes from Login as either an authentication procedure or a login procedure; any other
	 * type passes without verification.
	 */
	protected void VerifyAuthenticationCredentials(Object lp, AuthenticationBundle ab)
	{
		if (lp instanceof AuthenticationProcedureDef)
		{
			VerifyCredentials((AuthenticationProcedureDef)lp, ab);
		}
		else if (lp instanceof LoginProcedureDef)
		{
			VerifyCredentials((LoginProcedureDef)lp, ab);
		}

		//
		// Exit Gracefully
		//
		return;
	}

	/**
	 * Internal credentials are checked first; external ones only when the internal check did not
	 * succeed and the bundle asks for an external attempt. Example: with both allowed and a wrong
	 * internal password, a valid external check sets the source to WindowsIntegrated.
	 */
	protected void VerifyCredentials(LoginProcedureDef lp, AuthenticationBundle ab)
	{
		Boolean bVerified = false;

		if (lp.get_AllowInternalAuthentication() && AreInternalCredentialsValid(ab))
		{
			bVerified = true;
			ab.set_AuthenticationSource(AuthenticationSource.Internal);
		}
		if (lp.get_AllowExternalAuthentication() && (!bVerified && ab.get_AttemptExternalAuthentication()) && lp.get_ExternalAuthenticationProvider().AreCredentialsValid(ab))
		{
			bVerified = true;
			ab.set_AuthenticationSource(AuthenticationSource.WindowsIntegrated);
		}

		if (!bVerified)
		{
			// Every failed verification waits SleepTime, 750 ms, before the security exception is
			// thrown, so failures take at least that long.
			system.Threading.Thread.Sleep(SleepTime);
			throw ExceptionUtils.BuildSecurityException(Res.get_Default().GetString("AuthenticationService.VerifyCredentials"), Type.GetType(this.getClass().getName()).toString() + ".VerifyCredentials", null);
		}

		//
		// Exit Gracefully
		//
		return;
	}

	/**
	 * Provider names are tried in the procedure's order and the first that accepts the credentials
	 * sets the bundle's authentication source from its name; names with no registered provider are
	 * skipped.
	 */
	protected void VerifyCredentials(AuthenticationProcedureDef lp, AuthenticationBundle ab)
	{
		Boolean bVerified = false;

		for (IEnumerator enumerator = lp.get_AuthenticationProviders().GetEnumerator(); enumerator.MoveNext();)
		{
			String providerName = (String)enumerator.get_Current();
			IAuthenticationProvider authenticationProvider = GetAuthenticationProvider(providerName);
			if ((authenticationProvider != null) && authenticationProvider.AreCredentialsValid(ab))
			{
				bVerified = true;
				ab.set_AuthenticationSource(AuthenticationSource.valueOf(providerName));
				break;
			}
		}

		if (!bVerified)
		{
			system.Threading.Thread.Sleep(SleepTime);
			throw ExceptionUtils.BuildSecurityException(Res.get_Default().GetString("AuthenticationService.VerifyCredentials"), Type.GetType(this.getClass().getName()).toString() + ".VerifyCredentials", null);
		}

		//
		// Exit Gracefully
		//
		return;
	}

	public Boolean VerifySecurityQuestion(AuthenticationBundle ab)
	{
		return false;
	}

	protected IDictionary get_AuthenticationProviders()
	{
		return m_htAuthenticationProviders;
	}

	/**
	 * Created lazily here, unlike the authentication dictionary, which Init must create.
	 */
	public IDictionary get_AuthorizationProviders()
	{
		if (m_htAuthorizationProviders == null)
		{
			m_htAuthorizationProviders = new HybridDictionary();
		}

		return m_htAuthorizationProviders;
	}

	/**
	 * A zero duration, whether unset or loaded as zero, makes this read the setting again, with
	 * 15000 ms as the default.
	 */
	protected Integer get_CacheDuration()
	{
		if (m_nCacheDuration == 0)
		{
			//
			// Load the cache duration setting.
			//
			m_nCacheDuration = get_Orchestrator().get_SettingsService().GetSettingAsInt(CacheSetting, 15000);
		}

		return m_nCacheDuration;
	}

	/**
	 * Read and written under this object's monitor so the cache timestamp is seen consistently
	 * across threads.
	 */
	protected DateTime get_CacheLastUpdate()
	{
		synchronized (this)
		{
			return m_dtCacheLastUpdate;
		}
	}

	protected void set_CacheLastUpdate(DateTime value)
	{
		synchronized (this)
		{
			m_dtCacheLastUpdate = value;
		}
	}

	public String get_CurrentAuthenticationId()
	{
		UserInfo unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		if (unsynchronizedUserInfo != null)
		{
			return unsynchronizedUserInfo.get_AuthenticationId();
		}

		return "";
	}

	public AuthenticationSource get_CurrentAuthenticationSource()
	{
		UserInfo unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		if (unsynchronizedUserInfo != null)
		{
			return unsynchronizedUserInfo.get_AuthenticationSource();
		}

		return AuthenticationSource.Unspecified;
	}

	public String get_CurrentBusUnitDefId()
	{
		UserInfo unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		if (unsynchronizedUserInfo != null)
		{
			return unsynchronizedUserInfo.get_BusUnitDefId();
		}

		return "";
	}

	public String[] get_CurrentLicenseList()
	{
		UserInfo synchronizedUserInfo = GetSynchronizedUserInfo();
		if (synchronizedUserInfo != null)
		{
			return synchronizedUserInfo.get_CurrentLicenseList();
		}

		return null;
	}

	@Override
	public String get_CurrentLoginId()
	{
		UserInfo unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		if (unsynchronizedUserInfo != null)
		{
			return unsynchronizedUserInfo.get_LoginId();
		}

		return "";
	}

	/**
	 * Uses the group name stored in the session; when that is empty but a group id is set, the
	 * name comes from the security group definition with that id, and "" otherwise.
	 */
	public String get_CurrentSecurityGroup()
	{
		UserInfo unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		String securityGroupName = "";

		if (unsynchronizedUserInfo != null)
		{
			securityGroupName = unsynchronizedUserInfo.get_SecurityGroupName();
			if ("".equals(securityGroupName) && !"".equals(get_CurrentSecurityGroupId()))
			{
				IDefinition definition = m_bllOrch.get_DefLibrary().GetDefinition(DefRequest.ById(SecurityGroup.get_ClassName(), get_CurrentSecurityGroupId()));
				if (definition != null)
				{
					securityGroupName = definition.get_Name();
				}
			}
		}

		return securityGroupName;
	}

	@Override
	public String get_CurrentSecurityGroupId()
	{
		UserInfo unsynchronizedUserInfo = GetUnsynchronizedUserInfo();
		if (unsynchronizedUserInfo != null)
		{
			return unsynchronizedUserInfo.get_SecurityGroupId();
		}

		return "";
	}

	/**
	 * Asks the tracker for the session with the CurrentUserBusUnit data name and returns the
	 * business unit from its session data.
	 */
	public String get_CurrentUserBusUnit()
	{
		UserInfo synchronizedUserInfo = GetSynchronizedUserInfo("CurrentUserBusUnit");
		if (synchronizedUserInfo != null)
		{
			return synchronizedUserInfo.get_SessionData().get_UserBusUnit();
		}

		return "";
	}

	public String get_CurrentUserDefaultCurrency()
	{
		return GetAnnotatedFieldValueFromAssociatedBusOb("USERDEFAULTCURRENCY");
	}

	/**
	 * Returns "" when there is no associated business object, no email field, or a link field
	 * whose relationship or related object cannot be found.
	 */
	public String get_CurrentUserEmailAddress()
	{
		String emailAddress = "";
		BusinessObject associatedBusinessObject = GetAssociatedBusinessObject();

		if (associatedBusinessObject == null)
		{
			return emailAddress;
		}

		//
		// Retrieve the email address field.
		//
		String strField = associatedBusinessObject.get_Def().BuildFieldName("EmailAddress", "EmailAddressLink");
		Field field = associatedBusinessObject.GetField(strField);

		if (field == null)
		{
			return emailAddress;
		}

		//
		// If the email field is a link then use the BusinessObject referenced by the link.
		//
		if (field.get_Def().get_IsLinkField())
		{
			Relationship relationship;
			String annotationValue = field.get_Def().GetAnnotationValue("LinkRelationship");
			if ((field.get_OwningBusOb() != null) && !annotationValue.equals(""))
			{
				relationship = field.get_OwningBusOb().GetRelationship(annotationValue);
				if (relationship == null)
				{
					return emailAddress;
				}
			}
			else
			{
				return emailAddress;
			}

			BusinessObject currentBusinessObject = relationship.get_CurrentBusinessObject();
			if (currentBusinessObject == null)
			{
				return emailAddress;
			}

			Field annotatedField = currentBusinessObject.GetAnnotatedField("EmailAddress");
			if (annotatedField != null)
			{
				emailAddress = annotatedField.GetString();
			}
		}
		else
		{
			emailAddress = field.GetString();
		}

		//
		// Exit Gracefully
		//
		return emailAddress;
	}

	public String get_CurrentUserName()
	{
		return GetAnnotatedFieldValueFromAssociatedBusOb("CurrentUserName");
	}

	@Override
	public String get_CurrentUserRecId()
	{
		return GetAnnotatedFieldValueFromAssociatedBusOb("CurrentUserRecId");
	}

	public String get_CurrentUserStatus()
	{
		UserInfo synchronizedUserInfo = GetSynchronizedUserInfo();
		if (synchronizedUserInfo != null)
		{
			return synchronizedUserInfo.get_StatusId();
		}

		return "";
	}

	public String get_CurrentUserTeam()
	{
		return GetAnnotatedFieldValueFromAssociatedBusOb("CurrentUserTeam");
	}

	public String get_CurrentUserType()
	{
		String name = "";
		BusinessObject associatedBusinessObject = GetAssociatedBusinessObject();

		if (associatedBusinessObject != null)
		{
			name = associatedBusinessObject.get_Name();
		}

		return name;
	}

	/**
	 * Falls back to the current user name when no field carries the DefaultUserName annotation or
	 * its value is empty; the other default getters use the same fallback.
	 */
	public String get_DefaultUserName()
	{
		String annotatedFieldValueFromAssociatedBusOb = GetAnnotatedFieldValueFromAssociatedBusOb("DefaultUserName");
		if (annotatedFieldValueFromAssociatedBusOb.equals(""))
		{
			annotatedFieldValueFromAssociatedBusOb = get_CurrentUserName();
		}
		return annotatedFieldValueFromAssociatedBusOb;
	}

	public String get_DefaultUserRecId()
	{
		String annotatedFieldValueFromAssociatedBusOb = GetAnnotatedFieldValueFromAssociatedBusOb("DefaultUserRecId");
		if (annotatedFieldValueFromAssociatedBusOb.equals(""))
		{
			annotatedFieldValueFromAssociatedBusOb = get_CurrentUserRecId();
		}
		return annotatedFieldValueFromAssociatedBusOb;
	}

	public String get_DefaultUserTeam()
	{
		String annotatedFieldValueFromAssociatedBusOb = GetAnnotatedFieldValueFromAssociatedBusOb("DefaultUserTeam");
		if (annotatedFieldValueFromAssociatedBusOb.equals(""))
		{
			annotatedFieldValueFromAssociatedBusOb = get_CurrentUserTeam();
		}
		return annotatedFieldValueFromAssociatedBusOb;
	}

	public String get_DefaultUserType()
	{
		String name = "";
		BusinessObject associatedBusinessObject = GetAssociatedBusinessObject();

		if (associatedBusinessObject != null)
		{
			name = associatedBusinessObject.get_Name();
		}

		return name;
	}

	protected IAuthenticationProvider get_InternalAuthentication()
	{
		return (IAuthenticationProvider)get_AuthenticationProviders().get_Item(InternalAuthProviderName);
	}

	/**
	 * Valid only when the thread principal is this service's principal type and its identity is
	 * authenticated; DetachThreadPrincipal makes this false.
	 */
	public Boolean get_IsCurrentPrincipalValid()
	{
		if (!(system.Threading.Thread.get_CurrentPrincipal() instanceof SiteviewPrincipal))
		{
			return false;
		}

		return system.Threading.Thread.get_CurrentPrincipal().get_Identity().get_IsAuthenticated();
	}

	/**
	 * Beyond a valid principal, the liaison must still report an active session of the "User" type
	 * for the current token.
	 */
	public Boolean get_IsCurrentSessionValid()
	{
		if (!get_IsCurrentPrincipalValid())
		{
			return false;
		}

		return m_authLiaison.GetActiveSession(UserType, get_SessionToken()) != null;
	}

	public DateTime get_LastUpdate()
	{
		return m_LastUpdate;
	}

	public void set_LastUpdate(DateTime value)
	{
		m_LastUpdate = value;
	}

	IAuthenticationLiaison get_Liaison()
	{
		return m_authLiaison;
	}

	public BllOrchestrator get_Orchestrator()
	{
		return m_bllOrch;
	}

	protected SecurityMdr get_SecurityMdr()
	{
		return m_secMdr;
	}

	/**
	 * The identity name set by AttachThreadPrincipal is the session id, so this is how callers
	 * recover the current session token; after a detach it is "".
	 */
	static String get_SecurityToken()
	{
		String name = "";

		SiteviewPrincipal ppal = new SiteviewPrincipal(system.Threading.Thread.get_CurrentPrincipal());
		if (ppal != null)
		{
			name = ppal.get_Identity().get_Name();
		}

		return name;
	}

	public String get_ServiceName()
	{
		return "AuthenticationService";
	}

	public String get_SessionToken()
	{
		return get_SecurityToken();
	}
}
