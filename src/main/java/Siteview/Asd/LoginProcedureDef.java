/*
 * Holds one login procedure definition: which authentication modes are allowed, which external
 * provider is named, a business object reference, a security group given as text or rule, and
 * optional registration rules with a table of challenge fields. Deserialize reads every value from
 * a DefSerializer under the names in the inner Tags class. It then calls PostSerialize, which
 * looks up the named external provider through the orchestrator's AuthenticationService. Serialize
 * writes the same names back. Clone and CopyContents produce an independent copy, and the Get
 * methods evaluate the stored rules against a BusinessObject.
 */
package Siteview.Asd;

import Siteview.BusinessLogic.BllDefinitionObject;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DefSerializer;
import Siteview.ExceptionUtils;
import Siteview.IAuthenticationProvider;
import Siteview.SerializableDef;
import Siteview.SiteviewException;

import system.Activator;
import system.ArgumentException;
import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;
import system.Type;

public class LoginProcedureDef extends BllDefinitionObject
{
  /**
   * Boxed Boolean flags that start false in the constructor and are replaced by Deserialize or
   * CopyContents.
   */
  private Boolean m_bAllowAnonymousAuthentication;
  /**
   * Kept true only when PostSerialize resolved a provider for m_strExtAuthName, so it can differ
   * from the value read from the serializer.
   */
  private Boolean m_bAllowExternalAuthentication;
  private Boolean m_bAllowInternalAuthentication;
  /**
   * Set only by PostSerialize; CopyContents shares the same provider reference instead of looking
   * it up again.
   */
  private IAuthenticationProvider m_ExternalAuthProvider;
  /**
   * String pairs read from and written to the ChallengeFieldList inside the Registration section;
   * starts empty and is replaced only when that section exists.
   */
  private Hashtable m_htChallengeList;
  /**
   * The three registration rules stay null unless a Registration section was read or copied from a
   * definition that had them.
   */
  private RuleDef m_ruleAllowSelfRegistration;
  private RuleDef m_ruleAutoApproveRegistration;
  private RuleDef m_ruleLoginIdGeneration;
  /**
   * Rule form of the security group; m_strSecurityGroup holds the plain-text form, and both are
   * read and written together.
   */
  private RuleDef m_ruleSecurityGroup;
  private String m_strBusObId;
  private String m_strBusObName;
  private String m_strExtAuthAssembly;
  private String m_strExtAuthKey;
  private String m_strExtAuthName;
  private String m_strSecurityGroup;
  /**
   * Element and attribute names shared by Deserialize and Serialize; changing one changes the
   * stored format.
   */
  private final Tags m_tags = new Tags();

  public LoginProcedureDef(BllOrchestrator bllOrchestrator)
  {
    super(bllOrchestrator);
    m_bAllowInternalAuthentication = false;
    m_bAllowAnonymousAuthentication = false;
    m_bAllowExternalAuthentication = false;
    m_strBusObName = "";
    m_strBusObId = "";
    m_strSecurityGroup="";
    m_strExtAuthName = "";
    m_strExtAuthAssembly = "";
    m_strExtAuthKey = "";
    m_htChallengeList = new Hashtable();
  }

  /**
   * Requires edit mode first. Creates the copy by reflection from the runtime class name, so a
   * subclass clones to its own type, passing one null constructor argument, and then copies this
   * object's contents into it.
   */
  public LoginProcedureDef Clone()
  {
    ConfirmEditMode();
    LoginProcedureDef clonedef = (LoginProcedureDef) Activator.CreateInstance(Type.GetType(getClass().getName()), new Object[1]);
    if (clonedef != null)
      clonedef.CopyContents(this);
    return clonedef;
  }

  /**
   * Plain fields and the provider reference are copied as they are, while the challenge table and
   * the rules get new instances so that later edits to the copy do not reach the source.
   */
  protected void CopyContents(SerializableDef def,SerializableDef defOwner)
  {
    super.CopyContents(def,defOwner);
    LoginProcedureDef o = (LoginProcedureDef) def;
    ExceptionUtils.ThrowIfNullArgument(o, "def", "LoginProcedureDef.CopyContents");
    m_strSecurityGroup=o.m_strSecurityGroup;
    m_bAllowInternalAuthentication = o.m_bAllowInternalAuthentication;
    m_bAllowAnonymousAuthentication = o.m_bAllowAnonymousAuthentication;
    m_bAllowExternalAuthentication = o.m_bAllowExternalAuthentication;
    m_strBusObName = o.m_strBusObName;
    m_strBusObId = o.m_strBusObId;
    m_strExtAuthName = o.m_strExtAuthName;
    m_strExtAuthAssembly = o.m_strExtAuthAssembly;
    m_strExtAuthKey = o.m_strExtAuthKey;
    m_ExternalAuthProvider = o.m_ExternalAuthProvider;
    // Rebuilt entry by entry rather than assigned, so the two definitions never share one table.
    m_htChallengeList = new Hashtable();
    IEnumerator en = o.m_htChallengeList.GetEnumerator();
    while (en.MoveNext())
    {
        DictionaryEntry entry = (DictionaryEntry) en.get_Current();
        m_htChallengeList.Add(entry.get_Key(), entry.get_Value());
    }
    // Each rule is cloned against this copy's orchestrator; a null rule stays null.
    m_ruleAllowSelfRegistration = o.m_ruleAllowSelfRegistration == null ? null : (RuleDef) o.m_ruleAllowSelfRegistration.Clone(super.get_Orchestrator());
    m_ruleAutoApproveRegistration = o.m_ruleAutoApproveRegistration == null ? null : (RuleDef) o.m_ruleAutoApproveRegistration.Clone(super.get_Orchestrator());
    m_ruleLoginIdGeneration = o.m_ruleLoginIdGeneration == null ? null : (RuleDef) o.m_ruleLoginIdGeneration.Clone(super.get_Orchestrator());
    m_ruleSecurityGroup = o.m_ruleSecurityGroup == null ? null : (RuleDef) o.m_ruleSecurityGroup.Clone(super.get_Orchestrator());
  }

  public static LoginProcedureDef Create(BllOrchestrator bllOrch)
  {
      return new LoginProcedureDef(bllOrch);
  }

  /**
   * Order matters: the base class reads first, and PostSerialize runs last because it needs the
   * external name and the external flag already loaded.
   */
  public void Deserialize(DefSerializer serial)
  {
    Boolean bHasRegister;
    super.Deserialize(serial);
    // One-element arrays act as out parameters; string slots are seeded with the current value and
    // read back after each call.
    String[] out = new String[1];

    out[0]=m_strSecurityGroup;
    // Fills both the rule and the plain text from the SecurityGroup element.
    m_ruleSecurityGroup =super.GetGeneralStringRuleOrSingleton(serial, m_tags.SecurityGroup, m_tags.SecurityGroup,out);
    m_strSecurityGroup=out[0];
    
    Boolean boolArray[] = new Boolean[1];
    serial.GetGeneralProperty(this.m_tags.Authentication, this.m_tags.AllowInternal, boolArray);
    m_bAllowInternalAuthentication = boolArray[0];

    boolArray = new Boolean[1];
    serial.GetGeneralProperty(this.m_tags.Authentication, this.m_tags.AllowAnonymous, boolArray);
    m_bAllowAnonymousAuthentication = boolArray[0];

    boolArray = new Boolean[1];
    serial.GetGeneralProperty(this.m_tags.Authentication, this.m_tags.AllowExternal, boolArray);
    m_bAllowExternalAuthentication = boolArray[0];

    String strArray[] = new String[] { m_strExtAuthName };
    serial.GetGeneralProperty(this.m_tags.ExtAuth, this.m_tags.ExtAuthName, strArray);
    m_strExtAuthName = strArray[0];

    strArray = new String[] { m_strExtAuthAssembly };
    serial.GetGeneralProperty(this.m_tags.ExtAuth, this.m_tags.ExtAuthAssembly, strArray);
    m_strExtAuthAssembly = strArray[0];

    strArray = new String[] { m_strExtAuthKey };
    serial.GetGeneralProperty(this.m_tags.ExtAuth, this.m_tags.ExtAuthKey, strArray);
    m_strExtAuthKey = strArray[0];

    strArray = new String[] { m_strBusObName };
    serial.GetGeneralProperty(this.m_tags.BusinessObjectReference, this.m_tags.Name, strArray);
    m_strBusObName = strArray[0];

    strArray = new String[] { m_strBusObId };
    serial.GetGeneralProperty(this.m_tags.BusinessObjectReference, this.m_tags.Id, strArray);
    m_strBusObId = strArray[0];

    // The Registration section is optional; when it is absent, the registration rules and the
    // challenge table keep their current values, which for a new instance are null and an empty
    // table.
    DefSerializer serialArray[] = new DefSerializer[1];
    bHasRegister = serial.GetGeneralSubSerializer(this.m_tags.Registration, serialArray);
    DefSerializer serialRegistration = serialArray[0];

    if (bHasRegister)
    {
      m_ruleAllowSelfRegistration = super.GetGeneralRuleOrSingleton(serialRegistration, this.m_tags.AllowSelfRegistration,
          this.m_tags.AllowSelfRegistration);
      m_ruleAutoApproveRegistration = super.GetGeneralRuleOrSingleton(serialRegistration, this.m_tags.AutoApproveRegistration,
          this.m_tags.AutoApproveRegistration);
      m_ruleLoginIdGeneration = super.GetGeneralRuleOrSingleton(serialRegistration, this.m_tags.DefaultLoginId,
          this.m_tags.DefaultLoginId);
      Hashtable htArray[] = new Hashtable[1];
      // The final true argument is passed to the serializer's pair-list reader together with the
      // IDRef and Name attribute names.
      serialRegistration.GetGeneralStringPairList(this.m_tags.ChallengeFieldList, this.m_tags.ChallengeField,
          this.m_tags.IdRef, this.m_tags.Name, htArray, true);
      m_htChallengeList = htArray[0];
    }
    
    PostSerialize();
  }

  /**
   * Needs an orchestrator stored in the serializer as cargo under "BllOrchestrator"; without one
   * it throws ArgumentException before any data is read.
   */
  public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
  {
    BllOrchestrator bllOrchestrator
      = (BllOrchestrator) serial.RetrieveCargo("BllOrchestrator");
    if (bllOrchestrator == null)
      throw new ArgumentException(Res.get_Default().GetString("SerializationError.OrchestratorNotFound"), "serial");
    LoginProcedureDef def = new LoginProcedureDef(bllOrchestrator);
    def.Deserialize(serial);
    return def;
  }

  /**
   * Depends on the self-registration rule having been set from a Registration section; the result
   * is the rule's logical value for busOb.
   */
  public Boolean GetAllowSelfRegistration(BusinessObject busOb)
  {
    return m_ruleAllowSelfRegistration.EvaluateToLogical(busOb, null);
  }

  public Boolean GetAutoApproveRegistration(BusinessObject busOb)
  {
    return m_ruleAutoApproveRegistration.EvaluateToLogical(busOb, null);
  }

  /**
   * A SiteviewException raised by the rule gives an empty string; other exceptions pass through to
   * the caller.
   */
  public String GetCalculatedLoginId(BusinessObject busOb)
  {
	  String str="";
	  try{
	      str=m_ruleLoginIdGeneration.EvaluateToString(busOb, null);
	  }
	  catch(SiteviewException se)
	  {
	  }
    return str;
  }

  /**
   * Any system.Exception from the rule, including one raised when no security group rule could be
   * read, gives an empty string.
   */
  public String GetSecurityGroup(BusinessObject busOb)
  {
	  String str="";
	  try{
	      str=m_ruleSecurityGroup.EvaluateToString(busOb, null);
	  }
	  catch(system.Exception e)
	  {
	  }
    return str;
  }

  protected void Init()
  {
  }

  /**
   * Saves the loaded external flag, clears the provider and the flag, then restores the flag only
   * if a provider with m_strExtAuthName is found. For example, with External true but no provider
   * registered under that name, the flag ends up false. If the lookup throws a system.Exception,
   * external authentication stays off.
   */
  protected void PostSerialize()
  {
	  Boolean bAllowExternal = m_bAllowExternalAuthentication;
	  m_ExternalAuthProvider=null;
	  m_bAllowExternalAuthentication=false;
	  try {
          m_ExternalAuthProvider = ((AuthenticationService) super.get_Orchestrator().get_AuthenticationService())
              .GetAuthenticationProvider(m_strExtAuthName);
          if(m_ExternalAuthProvider!=null)
          {
            this.m_bAllowExternalAuthentication = bAllowExternal;
          }
	  } catch (system.Exception e) { }
  }

  /**
   * Writes the same names Deserialize reads. Because the external flag has already been through
   * PostSerialize, a definition whose provider was not found is written with External false.
   * Registration data is written only when the serializer supplies a Registration sub-serializer,
   * and the base rule list is written last.
   */
  public DefSerializer Serialize(DefSerializer serial)
  {
    super.Serialize(serial);
    super.WriteGeneralStringRuleBasedProperty(serial,m_tags.SecurityGroup,m_ruleSecurityGroup,m_strSecurityGroup);
    serial.SetGeneralProperty(this.m_tags.Authentication, this.m_tags.AllowInternal, this.m_bAllowInternalAuthentication);
    serial.SetGeneralProperty(this.m_tags.Authentication, this.m_tags.AllowAnonymous, this.m_bAllowAnonymousAuthentication);
    serial.SetGeneralProperty(this.m_tags.Authentication, this.m_tags.AllowExternal, this.m_bAllowExternalAuthentication);
    serial.SetGeneralProperty(this.m_tags.ExtAuth, this.m_tags.ExtAuthName, this.m_strExtAuthName);
    serial.SetGeneralProperty(this.m_tags.ExtAuth, this.m_tags.ExtAuthAssembly, this.m_strExtAuthAssembly);
    serial.SetGeneralProperty(this.m_tags.ExtAuth, this.m_tags.ExtAuthKey, this.m_strExtAuthKey);
    serial.SetGeneralProperty(this.m_tags.BusinessObjectReference, this.m_tags.Name, this.m_strBusObName);
    serial.SetGeneralProperty(this.m_tags.BusinessObjectReference, this.m_tags.Id, this.m_strBusObId);
    DefSerializer serialArray[] = new DefSerializer[1];
    Boolean bHasRegister = serial.GetGeneralSubSerializer(this.m_tags.Registration, serialArray);
    DefSerializer serialRegistration = serialArray[0];
    if (bHasRegister)
    {
      super.WriteGeneralRuleBasedProperty(serialRegistration, this.m_tags.AllowSelfRegistration,this.m_ruleAllowSelfRegistration);
      super.WriteGeneralRuleBasedProperty(serialRegistration, this.m_tags.AutoApproveRegistration,this.m_ruleAutoApproveRegistration);
      super.WriteGeneralRuleBasedProperty(serialRegistration, this.m_tags.DefaultLoginId,this.m_ruleLoginIdGeneration);
      serialRegistration.SetGeneralStringPairList(this.m_tags.ChallengeFieldList, this.m_tags.ChallengeField, this.m_tags.IdRef, this.m_tags.Name, m_htChallengeList);
    }
    super.SerializeRuleList(serial);
    return serial;
  }

  /**
   * Reflects the value after PostSerialize, not necessarily the value that was stored.
   */
  public Boolean get_AllowExternalAuthentication()
  {
    return m_bAllowExternalAuthentication;
  }

  public Boolean get_AllowInternalAuthentication()
  {
    return m_bAllowInternalAuthentication;
  }

  public String get_BusObId()
  {
    return m_strBusObId;
  }

  public String get_BusObName()
  {
    return m_strBusObName;
  }

  /**
   * The same type string that SecurityMdr and SecurityMdrFactory use to look up and create these
   * definitions.
   */
  public static String get_ClassName()
  {
    return "LoginProcedureDef";
  }

  public String get_ExternalAuthenticationName()
  {
    return m_strExtAuthName;
  }

  public IAuthenticationProvider get_ExternalAuthenticationProvider()
  {
    return m_ExternalAuthProvider;
  }

  public String get_SerializeClassName()
  {
    return "LoginProcedureDef";
  }

  public String get_SerializeGeneralPropertyRoot()
  {
    return "LoginProcedureDef";
  }

  private class Tags
  {
    public String AllowAnonymous = "Anonymous";
    public String AllowExternal = "External";
    public String AllowInternal = "Internal";
    public String AllowSelfRegistration = "AllowSelfRegistration";
    public String Authentication = "Authentication";
    public String AutoApproveRegistration = "AutoApproveRegistration";
    public String BusinessObjectReference = "BusinessObjectReference";
    public String ChallengeField = "ChallengeField";
    public String ChallengeFieldList = "ChallengeFieldList";
    /**
     * Holds the login-id generation rule, which GetCalculatedLoginId evaluates.
     */
    public String DefaultLoginId = "DefaultLoginID";
    public String ExtAuth = "ExternalAuthentication";
    public String ExtAuthAssembly = "Assembly";
    public String ExtAuthKey = "PublicKey";
    public String ExtAuthName = "Name";
    public String ForceSecurityGroup = "ForceRuleGroup";
    public String Id = "ID";
    public String IdRef = "IDRef";
    public String LoginProcedureDef = "LoginProcedureDef";
    public String LoginRules = "LoginRules";
    public String Name = "Name";
    public String Registration = "Registration";
    public String SecurityGroup = "SecurityGroup";
  }
}
