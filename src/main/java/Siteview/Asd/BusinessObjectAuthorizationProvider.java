package Siteview.Asd;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusObBuilder;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.Field;
import Siteview.BusinessLogic.FieldDef;
import Siteview.DefRequest;
import Siteview.DefSerializer;
import Siteview.IAuthenticationBundle;
import Siteview.IAuthorizationProvider;
import Siteview.IUserInfo;
import Siteview.Operators;
import Siteview.SerializableDef;
import Siteview.SiteviewException;
import Siteview.SiteviewQuery;

import system.IO.StringWriter;
import system.Xml.XmlNode;
import system.Xml.XmlTextWriter;

/**
* Provides authorization for the system based upon authentication provided elsewhere (local, LDAP, etc).
* This class will take an already authenticated user identification, usually an login id  and get additional
* required authorization user information from a siteview business object.   The fields from the business object
* provide information such as security group and business unit.
*/
public class BusinessObjectAuthorizationProvider extends SerializableDef implements IAuthorizationProvider
{
	protected IAuthenticationLiaison m_authLiaison;
	protected BllOrchestrator m_bllOrchestrator;
	protected String m_sAuthenticationIDFieldID;
	protected String m_sBusDefID;
	protected String m_sBusinessUnitFieldID;
	protected String m_sDefaultBU;
	protected String m_sDefaultSecGroup;
	protected String m_sDefaultSecGroupID;
	protected String m_sName;
	protected String m_sSecGroupFieldID;

	/**
	* BusinessObjectAuthorizationProvider constructor.
	*/
	public BusinessObjectAuthorizationProvider()
	{
		m_sName = "";
		m_sBusDefID = "";
		m_sAuthenticationIDFieldID = "";
		m_sSecGroupFieldID = "";
		m_sBusinessUnitFieldID = "";
		m_sDefaultSecGroup = "";
		m_sDefaultSecGroupID = "";
		m_sDefaultBU = "";
	}

	/**
	* BusinessObjectAuthorizationProvider constructor.
	* @Param sName The string name of the object.
	*/
	public BusinessObjectAuthorizationProvider(String sName)
	{
		m_sName = "";
		m_sBusDefID = "";
		m_sAuthenticationIDFieldID = "";
		m_sSecGroupFieldID = "";
		m_sBusinessUnitFieldID = "";
		m_sDefaultSecGroup = "";
		m_sDefaultSecGroupID = "";
		m_sDefaultBU = "";
		m_sName = sName;
	}

	/**
	* BusinessObjectAuthorizationProvider constructor.
	* Initializes the object with an authentication liaison and a reference to the BllOrchestrator
	* @Param sName The string name of the object.
	* @Param authLiaison The authentication liaison object used to help with establishing the user session.
	* @Param bllOrch Used to obtain references to services available to each business logic component
	*        via the BllOrchestrator so that we have access to the data base connection, and the ability to ask for other components such as the definition library.
	*/
	public BusinessObjectAuthorizationProvider(String sName, IAuthenticationLiaison authLiaison, BllOrchestrator bllOrch)
	{
		m_sName = "";
		m_sBusDefID = "";
		m_sAuthenticationIDFieldID = "";
		m_sSecGroupFieldID = "";
		m_sBusinessUnitFieldID = "";
		m_sDefaultSecGroup = "";
		m_sDefaultSecGroupID = "";
		m_sDefaultBU = "";
		m_sName = sName;
		Init(authLiaison, bllOrch);
	}

	/**
	 * Copies only the settings; this instance keeps its own name, liaison and orchestrator.
	 */
	public void CopyData(BusinessObjectAuthorizationProvider provider)
	{
		m_sBusDefID = provider.m_sBusDefID;
		m_sAuthenticationIDFieldID = provider.m_sAuthenticationIDFieldID;
		m_sSecGroupFieldID = provider.m_sSecGroupFieldID;
		m_sBusinessUnitFieldID = provider.m_sBusinessUnitFieldID;
		m_sDefaultSecGroup = provider.m_sDefaultSecGroup;
		m_sDefaultSecGroupID = provider.m_sDefaultSecGroupID;
		m_sDefaultBU = provider.m_sDefaultBU;
	}

	/**
	* Creates an object.
	*/
	public static BusinessObjectAuthorizationProvider Create()
	{
		return new BusinessObjectAuthorizationProvider();
	}

	/**
	 * Reads the same keys that Serialize writes, Name included.
	 */
	public void Deserialize(DefSerializer serial)
	{
		String[] tempStrings;

		// A fresh array before each read means that a read which leaves the slot unset gives the
		// field null, not the previous property's value.
		tempStrings = new String[1];

		serial.GetCoreProperty("Name", tempStrings);
		m_sName = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("BOID", tempStrings);
		m_sBusDefID = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("AuthenticationIDFieldID", tempStrings);
		m_sAuthenticationIDFieldID = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("SecGroupFieldID", tempStrings);
		m_sSecGroupFieldID = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("BusinessUnitFieldID", tempStrings);
		m_sBusinessUnitFieldID = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("DefaultSecGroup", tempStrings);
		m_sDefaultSecGroup = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("DefaultSecGroupID", tempStrings);
		m_sDefaultSecGroupID = tempStrings[0];
		tempStrings = new String[1];

		serial.GetGeneralProperty("DefaultBU", tempStrings);
		m_sDefaultBU = tempStrings[0];
	}

	/**
	* Deserialize from XML
	*/
	@Override
	public Boolean Deserialize(XmlNode node)
	{
		// A missing node leaves that field at its current value. The method always returns true.
		XmlNode tempNode;


		tempNode = node.SelectSingleNode("BOID");
		if(tempNode != null)
		{
			m_sBusDefID = tempNode.get_InnerText();
		}
		tempNode = node.SelectSingleNode("AuthenticationIDFieldID");
		if(tempNode != null)
		{
			m_sAuthenticationIDFieldID = tempNode.get_InnerText();
		}
		tempNode = node.SelectSingleNode("SecGroupFieldID");
		if(tempNode != null)
		{
			m_sSecGroupFieldID = tempNode.get_InnerText();
		}
		tempNode = node.SelectSingleNode("BusinessUnitFieldID");
		if(tempNode != null)
		{
			m_sBusinessUnitFieldID = tempNode.get_InnerText();
		}
		tempNode = node.SelectSingleNode("DefaultSecGroup");
		if(tempNode != null)
		{
			m_sDefaultSecGroup = tempNode.get_InnerText();
		}
		tempNode = node.SelectSingleNode("DefaultSecGroupID");
		if(tempNode != null)
		{
			m_sDefaultSecGroupID = tempNode.get_InnerText();
		}
		tempNode = node.SelectSingleNode("DefaultBU");
		if(tempNode != null)
		{
			m_sDefaultBU = tempNode.get_InnerText();
		}

		return true;
	}

	/**
	 * defParent is not used. The new provider has no liaison or orchestrator, so Init or
	 * set_Orchestrator must run before GetUserInfo.
	 */
	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		BusinessObjectAuthorizationProvider newProvider = BusinessObjectAuthorizationProvider.Create();
		newProvider.Deserialize(serial);
		return newProvider;
	}

	/**
	* Edits the settings for this provider; always reports success.
	*/
	public Boolean EditSettings()
	{
		return true;
	}

	/**
	* Gets information about the user.
	* @Param ab A IAuthenticationBundle containing an ID for the user, and all other available IAuthenticationBundle fields.
	*/
	@Override
	public IUserInfo GetUserInfo(IAuthenticationBundle ab)
	{
		IUserInfo ui;
		Field fTemp;

		// Stays null unless every lookup below succeeds; each early return yields null.
		ui = null;

		// The finally clears the security bypass on every exit, including the early returns made
		// before the bypass is set. It also dereferences m_bllOrchestrator, so a provider without
		// one throws there as well.
		try
		{
			BusinessObjectDef boRole = (BusinessObjectDef)m_bllOrchestrator.get_DefLibrary().GetDefinition(DefRequest.ById(BusinessObjectDef.get_ClassName(),m_sBusDefID,"(Role)"));
			
			if(boRole == null)
			{
				return null;
			}

			SiteviewQuery q = new SiteviewQuery();
			q.AddBusObQuery(boRole.get_Name(), 1);
			
			FieldDef fdLogin = boRole.GetFieldById(m_sAuthenticationIDFieldID);
			if(fdLogin == null)
			{
				return null;
			}
			// The role record is found by matching its authentication id field against the
			// bundle's authentication id.
			q.set_BusObSearchCriteria(q.get_CriteriaBuilder().FieldAndValueExpression(fdLogin.get_Name(), Operators.Equals, ab.get_AuthenticationId()));

			BusObBuilder bb = new BusObBuilder(m_bllOrchestrator);
			// By Pass security because we need to see the Bus Object that we will
			// use as the definitive user profile. 
			
			((SecurityService)m_bllOrchestrator.get_SecurityService()).set_Bypass(true);
			
			BusinessObject bo = bb.GetBusinessObject(q);
			if(bo == null)
			{
				return null;
			}

			UserInfo uiTemp = new UserInfo();
			uiTemp.set_UserType(ab.get_UserType());
			// Login id and authentication id both take the bundle's authentication id.
			uiTemp.set_LoginId(ab.get_AuthenticationId());
			uiTemp.set_AuthenticationId(ab.get_AuthenticationId());
			uiTemp.set_UseLDAP(false);
			uiTemp.set_AuthenticationSource(ab.get_AuthenticationSource());
			uiTemp.set_BusObId(bo.get_Id());
			uiTemp.set_BusObName(boRole.get_Name());
			uiTemp.set_BusObDefId(boRole.get_Id());
			// User Info can have a BusinessUnitFieldID 
			// If there is one found in the business object and the Authentication Provider 
			// Use it.
			
			fTemp = bo.GetFieldById(m_sBusinessUnitFieldID);
			// A missing field or an empty value falls back to the default. For example, a field
			// holding "" gives m_sDefaultBU.
			if(fTemp != null && !"".equals(fTemp.GetString()))
			{
				uiTemp.set_BusUnitDefId(fTemp.GetString());
			}
			else
			{
				uiTemp.set_BusUnitDefId(m_sDefaultBU);
			}

			// security group id: If the Business Object has one, use it, otherwise use the 
			// default value.
			// 
			fTemp =  bo.GetFieldById(m_sSecGroupFieldID);
			if(fTemp != null && !"".equals(fTemp.GetString()))
			{
				// Only the id comes from the business object; the group name is set only on the
				// default branch.
				uiTemp.set_SecurityGroupId(fTemp.GetString());
			}
			else
			{
				uiTemp.set_SecurityGroupId(m_sDefaultSecGroupID);
				uiTemp.set_SecurityGroupName(m_sDefaultSecGroup);
			}
			ui = uiTemp;
		}
		finally
		{
			((SecurityService)m_bllOrchestrator.get_SecurityService()).set_Bypass(false);
		}
		return ui;
	}

	/**
	* Gets information about the user.
	* @Param sUserType The type of the user.
	* @Param sAuthenticationID The login id  under which the user tries to authenticate.
	* @Param sAuthenticationSource The source with which this user tries to authenticate.
	*/
	public IUserInfo GetUserInfo(String sUserType, String sAuthenticationID, String sAuthenticationSource)
	{
		// Delegates entirely to the liaison, so Init must have supplied a non-null one.
		return m_authLiaison.GetUserInfo(sUserType, sAuthenticationID, sAuthenticationSource);
	}

	/**
	* Initializes the object with an authentication liaison and a reference to the BllOrchestrator
	* 
	* @Param authLiaison The authentication liaison object used to help with establishing the user session.
	* @Param bllOrch Used to obtain references to services available to each business logic component
	*        via the BllOrchestrator so that we have access to the data base connection, and the ability to ask for other components such as the definition library.
	*/
	protected void Init(IAuthenticationLiaison authLiaison, BllOrchestrator bllOrch)
	{
		m_authLiaison = authLiaison;
		m_bllOrchestrator = bllOrch;
	}

	/**
	* Serialize to a DefSerializer
	*/
	public DefSerializer Serialize(DefSerializer serial)
	{
		// The keys must match those read by Deserialize(DefSerializer). Name goes in as a core
		// property, the rest as general properties.
		serial.SetCoreProperty("Name", get_Name());
		serial.SetGeneralProperty("BOID", m_sBusDefID);
		serial.SetGeneralProperty("AuthenticationIDFieldID", m_sAuthenticationIDFieldID);
		serial.SetGeneralProperty("SecGroupFieldID", m_sSecGroupFieldID);
		serial.SetGeneralProperty("BusinessUnitFieldID", m_sBusinessUnitFieldID);
		serial.SetGeneralProperty("DefaultSecGroup", m_sDefaultSecGroup);
		serial.SetGeneralProperty("DefaultSecGroupID", m_sDefaultSecGroupID);
		serial.SetGeneralProperty("DefaultBU", m_sDefaultBU);
		return serial;
	}

	/**
	* Serialize to an XML string.
	*/
	public String ToXml()
	{
		StringWriter sw;
		XmlTextWriter xtw;
		
		sw = null;
		xtw = null;

		try
		{
			sw = new StringWriter();
			xtw = new XmlTextWriter(sw);

			// The root and child element names must match the ones Deserialize(XmlNode) selects,
			// so these must change together.
			xtw.WriteStartElement(new Tags().AuthorizationProvider);
			xtw.WriteAttributeString(new Tags().Name, get_Name());

			// boid
			xtw.WriteStartElement(new Tags().BOID);
			xtw.WriteString(m_sBusDefID);
			xtw.WriteEndElement();

			// authentication id field id
			xtw.WriteStartElement(new Tags().AuthenticationIDFieldID);
			xtw.WriteString(m_sAuthenticationIDFieldID);
			xtw.WriteEndElement();

			// secgroup field id
			xtw.WriteStartElement(new Tags().SecGroupFieldID);
			xtw.WriteString(m_sSecGroupFieldID);
			xtw.WriteEndElement();

			// bu field id
			xtw.WriteStartElement(new Tags().BusinessUnitFieldID);
			xtw.WriteString(m_sBusinessUnitFieldID);
			xtw.WriteEndElement();

			// Default SecGroup
			xtw.WriteStartElement(new Tags().DefaultSecGroup);
			xtw.WriteString(m_sDefaultSecGroup);
			xtw.WriteEndElement();

			// Default SecGroupID
			xtw.WriteStartElement(new Tags().DefaultSecGroupID);
			xtw.WriteString(m_sDefaultSecGroupID);
			xtw.WriteEndElement();

			// Default BU
			xtw.WriteStartElement(new Tags().DefaultBU);
			xtw.WriteString(m_sDefaultBU);
			xtw.WriteEndElement();

			xtw.WriteEndElement();
		}
		catch(system.Exception ex)
		{
			// Any failure while writing is rethrown as a SiteviewException, with the original
			// exception as its cause.
			throw new SiteviewException(Res.get_Default().GetString("BusinessObjectAuthorizationProvider.CannotDoToXml"), "BusinessObjectAuthorizationProvider.ToXml", ex);
		}
		finally
		{
			if(xtw != null)
			{
				// Flushing before closing pushes buffered output into sw, which is read after this
				// block.
				xtw.Flush();
				xtw.Close();
			}
		}
		return sw.toString();
	}

	/**
	* Returns the id of the field in the business object used for authorization.
	*/
	public String get_AuthorizationFieldId()
	{
		// Returns the authentication id field id, the field that GetUserInfo matches against the
		// bundle's authentication id.
		return m_sAuthenticationIDFieldID;
	}

	/**
	* Indicates whether this instance has settings that it can be edited.
	*/
	public Boolean get_HasSettings()
	{
		return true;
	}

	/**
	* Indicates the name of this object.
	*/
	@Override
	public String get_Name()
	{
		return m_sName;
	}

	/**
	* Obtain the reference to the BllOrchestrator
	* so that we have access to the data base connection, and the ability to ask for other components such as the definition library.
	*/
	public BllOrchestrator get_Orchestrator()
	{
		return m_bllOrchestrator;
	}

	/**
	* Sets the reference to the BllOrchestrator
	* so that we have access to the data base connection, and the ability to ask for other components such as the definition library.
	*/
	public void set_Orchestrator(BllOrchestrator value)
	{
		m_bllOrchestrator = value;
	}

	/**
	* This is used to get the name of the root node which this object will return when it is being serialized.
	* For example:  in one case the root node of all <General> information may be &lt;Relationship&gt;
	* but if the serialization is used for page control defs, the serialization is stored as 
	* General information under the root node &lt;PageDef&gt;.
	*/
	public String get_SerializeGeneralPropertyRoot()
	{
		// Matches the root element name that ToXml writes.
		return "AuthorizationProvider";
	}
	/**
	 * Each use creates a new instance only to read one element name.
	 */
	private class Tags
	{
		public String AuthenticationIDFieldID = "AuthenticationIDFieldID";
		public String AuthorizationProvider = "AuthorizationProvider";
		public String BOID = "BOID";
		public String BusinessUnitFieldID = "BusinessUnitFieldID";
		public String DefaultBU = "DefaultBU";
		public String DefaultSecGroup = "DefaultSecGroup";
		public String DefaultSecGroupID = "DefaultSecGroupID";
		public String Name = "Name";
		public String SecGroupFieldID = "SecGroupFieldID";

	}
}
