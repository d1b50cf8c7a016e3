/*
 * Holds the profile and session state of a logged-in user as plain properties and round-trips that
 * state through XML. Most string setters trim their input, and the password setter turns null into
 * an empty string. GetUserBusinessObject lazily loads the user's own business object through a
 * BllOrchestrator and keeps the result for later calls. It uses BusObId as the record id and
 * BusObName, or failing that BusObDefId, to pick the object type. ReadXml and WriteXml walk the
 * fields in one fixed order, so the two methods must stay in step whenever a field is added or
 * renamed.
 */
package Siteview.Asd;

import Siteview.AuthenticationSource;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.DefRequest;
import Siteview.GuidUtils;
import Siteview.IUserInfo;
import Siteview.Operators;
import Siteview.SessionData;
import Siteview.SiteviewQuery;

import system.Collections.ArrayList;
import system.DateTime;
import system.Type;
import system.Xml.Schema.XmlSchema;
import system.Xml.Serialization.IXmlSerializable;
import system.Xml.Serialization.XmlSerializer;
import system.Xml.XmlReader;
import system.Xml.XmlWriter;

/** 
 Information about the user that is logged into the system.
*/
public class UserInfo implements IUserInfo, IXmlSerializable
{

	/**
	 * Every new instance gets a freshly generated GUID as its record id, which set_RecId or
	 * ReadXml may later overwrite; the session token stays empty until CreateNewToken or
	 * CreateToken is called.
	 */
	public UserInfo() {
		m_strRecId = GuidUtils.CreateGuid();
	}
	/** 
	 Create a new session token.
	*/
	public String CreateNewToken() 
	{
	    // Replaces any existing token unconditionally, so a caller still holding the old value no
	    // longer matches; CreateToken is the variant that keeps an existing token.
	    m_strSessionToken = GuidUtils.CreateGuid();
	    return m_strSessionToken;
	}
	
	public String CreateToken() 
	{
	    // Only an empty token triggers generation, so calling this twice returns the same value,
	    // and a token set by set_SessionToken or ReadXml is returned as is.
	    if (m_strSessionToken.equals(""))
	    {
	        CreateNewToken();
	    }
	    return m_strSessionToken;
	}

	public BusinessObject GetUserBusinessObject(BllOrchestrator orchestrator) 
	{
	    // The lookup runs only while nothing is cached and a record id is known; once a business
	    // object has been found it is returned on every later call without querying again, even if
	    // BusObId changes afterwards.
	    if (m_UserBusinessObject == null && !get_BusObId().equals("")) {
	        // When only the definition id is known, the name is resolved from the definition
	        // library and stored through set_BusObName, so later calls and WriteXml see it; if no
	        // definition is found the name stays empty and no query runs.
	        if ("".equals(get_BusObName()) && !"".equals(get_BusObDefId())) {
	            BusinessObjectDef userDef = (BusinessObjectDef)orchestrator.get_DefLibrary().GetDefinition(DefRequest.ById(BusinessObjectDef.get_ClassName(), get_BusObDefId(), "(Role)"));
	            if (userDef != null) {
	                set_BusObName(userDef.get_Name()); 
	            } 
	        } 
	        // The query is built only if a name is available and the security service grants the
	        // right checked here; otherwise the method returns null without caching anything, so a
	        // later call tries again.
	        if (!get_BusObName().equals("") && orchestrator.get_SecurityService().HasBusObRight(get_BusObName(), 1)) {
				SiteviewQuery sq = new SiteviewQuery();
	            sq.AddBusObQuery(get_BusObName(), 1);
	            
	            // Selects the record whose RecID equals BusObId; for example, BusObId "abc" yields
	            // the criterion RecID = abc on the object type named by BusObName.
	            sq.set_BusObSearchCriteria(sq.get_CriteriaBuilder().FieldAndValueExpression("RecID", Operators.Equals, get_BusObId()));
	            // Asks for the result not to come from the query cache.
	            sq.set_CacheRequested(false);
	            BusObBuilder builder = new BusObBuilder(orchestrator);
	            m_UserBusinessObject = builder.GetBusinessObject(sq);
	        }
	    }
	    return m_UserBusinessObject;
	}
	
	/** 
	 Id of the user, which is used whenever the identity of the user needs to be known.
	*/
	
	private String m_strAuthId= "";
	public String get_AuthenticationId() {
		return m_strAuthId;
	}
	/**
	 * Leading and trailing whitespace is stripped, so "  admin " is stored as "admin"; a null
	 * value is stored unchanged, unlike set_Password, which replaces null with an empty string.
	 */
	public void set_AuthenticationId(String v) {
		if (v != null) {
			v = v.trim();
		} 
		m_strAuthId = v;
	}
	
	
	/**
	 * Defaults to Unspecified until a setter or ReadXml assigns a source.
	 */
	private AuthenticationSource m_AuthSource = AuthenticationSource.Unspecified;
	/** 
	 Source that authenticates the user.
	*/
	public AuthenticationSource get_AuthenticationSource() {
		return m_AuthSource;
	}
	public void set_AuthenticationSource(AuthenticationSource v) {
		m_AuthSource = v;
	}
	
	private String m_strBusObDefId="";
	/** 
	 Definition id of the user's business object.
	*/
	public String get_BusObDefId() {
		return m_strBusObDefId;
	}
	public void set_BusObDefId(String v) {
		if (v != null) {
	       v = v.trim(); 
		}
		m_strBusObDefId = v;
	}
	/** 
	 Record id of the user's business object.
	*/
	private String m_strBusObId = "";
	public String get_BusObId() {
		return m_strBusObId;
	}
	public void set_BusObId(String v) {
		if (v != null) {
			v = v.trim();
		}
		m_strBusObId = v;
	}
	/** 
	 Friendly name for the business object.
	*/
	private String m_strBusObName = "";
	public String get_BusObName() {
		return m_strBusObName;
	}
	public void set_BusObName(String v) {
		if (v != null) {
			v = v.trim();
		}
		m_strBusObName = v;
	}
	/** 
	 Business unit definition ID.
	*/
	
	private String m_strBusUnitDefId = "";
	public String get_BusUnitDefId() {
		return m_strBusUnitDefId;
	}
	/**
	 * Unlike the id setters around it, this stores the value untrimmed and may store null.
	 */
	public void set_BusUnitDefId(String v) {
		m_strBusUnitDefId = v;
	}
	/** 
	 List of the current licenses.
	*/
	private String[] m_strCurrentLicenseList;	
	/**
	 * Returns the stored array itself; it stays null until it is set or ReadXml reads a non-empty
	 * list.
	 */
	public String[] get_CurrentLicenseList() {
		return m_strCurrentLicenseList;
	}
	public void set_CurrentLicenseList(String[] v) {
		m_strCurrentLicenseList = v;
	}
	
	/**
	 * All three timestamps default to the moment the instance was created, until a setter or
	 * ReadXml replaces them.
	 */
	private DateTime m_dtLastAccess = DateTime.get_Now();
	/** 
	 Last time that the user accessed the AppServer
	*/
	public DateTime get_LastAccess() {
		return m_dtLastAccess;
	}
	public void set_LastAccess(DateTime v) {
		m_dtLastAccess = v;
	}
	
	private DateTime m_dtLastLogin = DateTime.get_Now();
	/** 
	 Time/Date of the user's last login.
	*/
	public DateTime get_LastLogin() {
		return m_dtLastLogin;
	}
	public void set_LastLogin(DateTime v) {
		m_dtLastLogin = v;
	}
	
	private DateTime m_dtLastModDateTime = DateTime.get_Now();
	/** 
	 Last time and date that the user record was modified.
	*/
	public DateTime get_LastModDateTime() {
		return m_dtLastModDateTime;
	}
	public void set_LastModDateTime(DateTime v) {
		m_dtLastModDateTime = v;
	}
	
	private String m_strLastModUser = "";
	/** 
	 Last user who modified this user record.
	*/
	public String get_LastModUser() {
		return m_strLastModUser;
	}
	public void set_LastModUser(String v) {
		m_strLastModUser = v;
	}
	
	/**
	 * The boxed flags default to false; WriteXml calls toString on each one, so they must be
	 * non-null whenever the instance is serialized.
	 */
	private Boolean m_bLockout = false;
	/** 
	 Flag that records whether the user's account has been suspended
	*/
	public Boolean get_Lockout() {
		return m_bLockout;
	}
	public void set_Lockout(Boolean v) {
		m_bLockout = v;
	}
	
	private String m_strLoginId = "";
	/** 
	 Login id to access SiteView.
	*/
	public String get_LoginId() {
		return m_strLoginId;
	}
	/** 
	 Login id to access SiteView.
	*/
	public void set_LoginId(String v) {
		// Trimmed like the other ids, so " admin" and "admin" store the same login id.
		if (v != null) {
			v = v.trim(); 
		} 
		m_strLoginId = v;
	}
	
	private String m_strOriginalLoginId = "";
	/** 
	 Staging the old LoginID during a check in.
	*/
	public String get_OriginalLoginId() {
		return m_strOriginalLoginId;
	}
	public void set_OriginalLoginId(String v) {
		m_strOriginalLoginId = v;
	}

	private String m_strPassword = "";
	/** 
	 Password that is used to authenticate the user in conjunction with the login id.
	*/
	public String get_Password() {
		return m_strPassword;
	}
	/**
	 * The value is stored without trimming, so surrounding spaces count as part of the password.
	 */
	public void set_Password(String v) {
		if (v == null) { //Prevent null pointer exception
			m_strPassword = "";
		}
		else {
			m_strPassword = v;
		}
	}
		
	private Boolean m_bPwdRequired = false;
	/** 
	 Does the user need to change the password on their next login?
	*/
	public Boolean get_PasswordRequired() {
		return m_bPwdRequired;
	}
	public void set_PasswordRequired(Boolean v) {
		m_bPwdRequired = v;
	}
	
	private String m_strRecId = "";
	/** 
	 Record id.
	*/
	public String get_RecId(){
		return m_strRecId;
	}
	public void set_RecId(String v) {
		if (v != null) {
			v = v.trim();
		} 
		m_strRecId = v;
	}

	private String m_strSecurityGroupId = "";
	/** 
	 Id of the user's security group.
	*/
	public String get_SecurityGroupId() {
		return m_strSecurityGroupId;
	}
	public void set_SecurityGroupId(String v) {
		if (v != null) {
			v = v.trim();
		} 
		m_strSecurityGroupId = v;
	}

	private String m_strSecurityGroupName = "";
	/** 
	 Name of the user's security group.
	*/
	public String get_SecurityGroupName() {
		return m_strSecurityGroupName;
	}
	public void set_SecurityGroupName(String v) {
		if (v != null) {
			v = v.trim();
		}
		m_strSecurityGroupName = v;
	}

	private SessionData m_SessionData;
	/** 
	 Data that is saved by the user over the course of the session.
	*/
	public SessionData get_SessionData() {
		// Created on first access, so this getter never returns null, even after
		// set_SessionData(null).
		if (m_SessionData == null) {
			m_SessionData = new SessionData();
		}
		return m_SessionData;
	}
	public void set_SessionData(SessionData v) {
		m_SessionData = v; 
	}
	
	/**
	 * Starts empty; CreateToken relies on this empty value to decide when to generate a token.
	 */
	private String m_strSessionToken = "";
	/** 
	 Token of the user's session, created by CreateNewToken() or CreateToken().
	*/
	public String get_SessionToken() {
		return m_strSessionToken;
	}
	/** 
	 Token of the user's session, created by CreateNewToken() or CreateToken().
	*/
	public void set_SessionToken(String v) {
		m_strSessionToken = v;
	}

	private String m_strStatusId = "";
	/** 
	 Status of the user record.
	*/
	public String get_StatusId() {
		return m_strStatusId;
	}
	public void set_StatusId(String v) {
		m_strStatusId = v;
	}
	
	private Boolean m_bTrackPresence = false;
	/** 
	 Whether the user's presence is tracked.
	*/
	public Boolean get_TrackPresence() {
		return m_bTrackPresence; 
	}
	public void set_TrackPresence(Boolean v) {
		m_bTrackPresence = v;
	}
	
	private Boolean m_bUseLDAP = false;
	/** 
	 Flag that determines whether the login password entered by the user should be checked by LDAP.
	*/
	public Boolean get_UseLDAP() {
		return m_bUseLDAP;
	}
	public void set_UseLDAP(Boolean v) {
		m_bUseLDAP = v;
	}
	
	private String m_strUserType = "";
	/** 
	 A black box string for use by developers.
	*/
	public String get_UserType() {
		return m_strUserType;
	}
	public void set_UserType(String v) {
		if (v != null) {
			v = v.trim();
		} 
		m_strUserType = v;
	}
	
	/**
	 * Cache filled by GetUserBusinessObject; it is not serialized, so an instance rebuilt by
	 * ReadXml loads the object again on its next call.
	 */
	private BusinessObject m_UserBusinessObject;

	/**
	 * Returns null, leaving the XML shape entirely to ReadXml and WriteXml.
	 */
	public XmlSchema GetSchema() {
        return null;
	}

	public void ReadXml( XmlReader reader) {
		// Consumes the enclosing UserInfo element, then reads each field in the order WriteXml
		// writes it, so the element names and their sequence must change together in both methods.
		reader.ReadStartElement("UserInfo");
        // The text written by toString in WriteXml must be a name that
        // AuthenticationSource.valueOf accepts.
        m_AuthSource = AuthenticationSource.valueOf(reader.ReadElementContentAsString("m_AuthSource", "")); 
        m_bLockout = reader.ReadElementContentAsBoolean("m_bLockout", ""); 
        m_bPwdRequired = reader.ReadElementContentAsBoolean("m_bPwdRequired", ""); 
        m_bTrackPresence = reader.ReadElementContentAsBoolean("m_bTrackPresence", ""); 
        m_bUseLDAP = reader.ReadElementContentAsBoolean("m_bUseLDAP", ""); 
        m_dtLastAccess = reader.ReadElementContentAsDateTime("m_dtLastAccess", ""); 
        m_dtLastLogin = reader.ReadElementContentAsDateTime("m_dtLastLogin", ""); 
        m_dtLastModDateTime = reader.ReadElementContentAsDateTime("m_dtLastModDateTime", ""); 
        // SessionData sits inside its own wrapper element: the start tag is consumed here, the
        // serializer reads the nested content, and ReadEndElement closes the wrapper.
        reader.ReadStartElement("m_SessionData");
        XmlSerializer xs = new XmlSerializer(Type.GetType(SessionData.class.getName()));
        m_SessionData = (SessionData)xs.Deserialize(reader);
        reader.ReadEndElement(); 
        m_strAuthId = reader.ReadElementContentAsString("m_strAuthId", "");
        m_strBusObDefId = reader.ReadElementContentAsString("m_strBusObDefId", "");
        m_strBusObId = reader.ReadElementContentAsString("m_strBusObId", "");
        m_strBusObName = reader.ReadElementContentAsString("m_strBusObName", "");
        m_strBusUnitDefId = reader.ReadElementContentAsString("m_strBusUnitDefId", "");
        // Emptiness must be read before ReadStartElement moves past the element; an empty list
        // element has no end tag to consume, so the loop and its ReadEndElement run only for a
        // non-empty one, and in the empty case the field keeps its previous value.
        Boolean bEmptyList = reader.get_IsEmptyElement();
        reader.ReadStartElement("m_strCurrentLicenseList");
        if (!bEmptyList) {
            ArrayList al = new ArrayList();
            // 15 is the end element node type
            while (reader.get_NodeType() != 15) {
                // Each item element contributes one string, so two items yield a two-element array
                // in document order.
                reader.ReadStartElement("item");
                al.Add(reader.ReadContentAsString());
                reader.ReadEndElement();
            }
         	// ToArray with the String type produces a typed array so the cast to String[] holds,
         	// and the following ReadEndElement closes the list element.
         	m_strCurrentLicenseList = (String[])al.ToArray(Type.GetType(String.class.getName()));
            reader.ReadEndElement();
        }
        m_strLastModUser = reader.ReadElementContentAsString("m_strLastModUser", "");
        m_strLoginId = reader.ReadElementContentAsString("m_strLoginId", "");
        m_strOriginalLoginId = reader.ReadElementContentAsString("m_strOriginalLoginId", "");
        m_strPassword = reader.ReadElementContentAsString("m_strPassword", "");
        m_strRecId = reader.ReadElementContentAsString("m_strRecId", "");
        m_strSecurityGroupId = reader.ReadElementContentAsString("m_strSecurityGroupId", "");
        m_strSecurityGroupName = reader.ReadElementContentAsString("m_strSecurityGroupName", "");
        m_strSessionToken = reader.ReadElementContentAsString("m_strSessionToken", "");
        m_strStatusId = reader.ReadElementContentAsString("m_strStatusId", "");
        m_strUserType = reader.ReadElementContentAsString("m_strUserType", "");
        // Closes the enclosing UserInfo element opened at the start of this method.
        reader.ReadEndElement(); 
    }

	public void WriteXml(XmlWriter writer) {
	 
       // Writes only child elements, in the order ReadXml expects; the enclosing UserInfo element
       // that ReadXml consumes is not written by this method.
       writer.WriteElementString("m_AuthSource", m_AuthSource.toString());
       writer.WriteStartElement("m_bLockout");
       // Booleans are written through toString as "true" or "false", which
       // ReadElementContentAsBoolean reads back.
       writer.WriteValue(this.m_bLockout.toString()); 
       writer.WriteEndElement(); 
       writer.WriteStartElement("m_bPwdRequired");
       writer.WriteValue(this.m_bPwdRequired.toString());
       writer.WriteEndElement(); 
       writer.WriteStartElement("m_bTrackPresence");
       writer.WriteValue(m_bTrackPresence.toString());
       writer.WriteEndElement(); 
       writer.WriteStartElement("m_bUseLDAP");
       writer.WriteValue(m_bUseLDAP.toString());
       writer.WriteEndElement(); 
       writer.WriteStartElement("m_dtLastAccess");
       writer.WriteValue(m_dtLastAccess);
       writer.WriteEndElement(); 
       writer.WriteStartElement("m_dtLastLogin");
       writer.WriteValue(m_dtLastLogin);
       writer.WriteEndElement(); 
       writer.WriteStartElement("m_dtLastModDateTime");
       writer.WriteValue(m_dtLastModDateTime);
       writer.WriteEndElement(); 
       // Mirrors ReadXml: a wrapper element whose content is produced by an XmlSerializer for
       // SessionData.
       writer.WriteStartElement("m_SessionData");
       XmlSerializer xs = new XmlSerializer(Type.GetType(SessionData.class.getName()));
       xs.Serialize(writer, m_SessionData);
       writer.WriteEndElement(); 
       writer.WriteElementString("m_strAuthId", m_strAuthId);
       writer.WriteElementString("m_strBusObDefId", m_strBusObDefId);
       writer.WriteElementString("m_strBusObId", m_strBusObId);
       writer.WriteElementString("m_strBusObName", m_strBusObName);
       writer.WriteElementString("m_strBusUnitDefId", m_strBusUnitDefId);
       // The list element is always written, with one item child per entry; a null or empty array
       // yields an element with no children.
       writer.WriteStartElement("m_strCurrentLicenseList");
        if (m_strCurrentLicenseList != null) {
            for (String str : m_strCurrentLicenseList) {
            	writer.WriteElementString("item", str);
            }
        }
        writer.WriteEndElement(); 
        writer.WriteElementString("m_strLastModUser", m_strLastModUser);
        writer.WriteElementString("m_strLoginId", m_strLoginId);
        writer.WriteElementString("m_strOriginalLoginId", m_strOriginalLoginId);
        writer.WriteElementString("m_strPassword", m_strPassword);
        writer.WriteElementString("m_strRecId", m_strRecId);
        writer.WriteElementString("m_strSecurityGroupId", m_strSecurityGroupId);
        writer.WriteElementString("m_strSecurityGroupName", m_strSecurityGroupName);
        // The session token is included, so a deserialized instance keeps the same token and
        // CreateToken will not replace it.
        writer.WriteElementString("m_strSessionToken", m_strSessionToken);
        writer.WriteElementString("m_strStatusId", m_strStatusId);
        writer.WriteElementString("m_strUserType", m_strUserType);

	}
	
}
