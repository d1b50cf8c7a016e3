/*
 * Authorization provider that resolves user info through an IAuthenticationLiaison and persists
 * only its name. The name is written and read as the core property "Name" through DefSerializer.
 * ToXml emits a single AuthorizationProvider element that carries the name, and XML
 * deserialization reads nothing. GetUserInfo needs the liaison, and only the three-argument
 * constructor sets it. Instances built by Create or DeserializeCreate therefore carry just a name.
 */
package Siteview.Asd;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.DefSerializer;
import Siteview.IAuthenticationBundle;
import Siteview.IAuthorizationProvider;
import Siteview.IUserInfo;
import Siteview.SerializableDef;
import Siteview.SiteviewException;

import system.IO.StringWriter;
import system.Xml.XmlNode;
import system.Xml.XmlTextWriter;

public class InternalAuthorizationProvider extends SerializableDef implements IAuthorizationProvider
{

	protected IAuthenticationLiaison m_authLiason;
	protected BllOrchestrator m_bllOrchestrator;
	protected String m_sName = "";

	public InternalAuthorizationProvider()
	{
	}

	public InternalAuthorizationProvider(String sName)
	{
		m_sName = sName;
	}

	public InternalAuthorizationProvider(String sName, IAuthenticationLiaison authLiaison, BllOrchestrator bllOrch)
	{
    	m_sName = sName;
    	m_authLiason = authLiaison;
    	m_bllOrchestrator = bllOrch;
	}

	public static InternalAuthorizationProvider Create()
	{
		return new InternalAuthorizationProvider();
	}

	public void Deserialize(DefSerializer serial)
	{
		// GetCoreProperty returns its value through this one-element array, and whatever it leaves
		// in slot 0, including null, becomes the name.
		String[] nameValue = new String[1];
		serial.GetCoreProperty("Name", nameValue);
		m_sName = nameValue[0];
	}

	/** 
	XML Deserialization 
	*/
	public Boolean Deserialize(XmlNode node)
	{
		return true;
	}

	public static SerializableDef DeserializeCreate(DefSerializer serial, SerializableDef defParent)
	{
		// Create uses the no-argument constructor, so the restored object has no liaison or
		// orchestrator until one is supplied.
		InternalAuthorizationProvider ap = InternalAuthorizationProvider.Create();
		ap.Deserialize(serial);
		return ap;
	}

	public Boolean EditSettings()
	{
		return false;
	}

	public IUserInfo GetUserInfo(IAuthenticationBundle ab)
	{
		// A bundle of any other type, or null, fails the instanceof test and yields null without
		// reaching the liaison.
		if (ab instanceof AuthenticationBundle)
		{
			return m_authLiason.GetUserInfo((AuthenticationBundle)ab);
		}
		else
		{
			return null;
		}
	}

	public IUserInfo GetUserInfo(String sUserType, String sAuthenticationID, String sAuthenticationSource)
	{
		return m_authLiason.GetUserInfo(sUserType, sAuthenticationID, sAuthenticationSource);
	}

	public DefSerializer Serialize(DefSerializer serial)
	{
		// Writes the same "Name" core property that Deserialize reads back.
		serial.SetCoreProperty("Name", get_Name());
		return serial;
	}

	/** 
	XML Serialization 
	*/
	public String ToXml()
	{
		// Both writers start as null so the finally block closes the XML writer only when it was
		// created. Flushing before closing pushes the element into the StringWriter before its
		// text is read.
		XmlTextWriter xw = null;
		StringWriter sw = null;
		try
		{
			sw = new StringWriter();
			xw = new XmlTextWriter(sw);
			xw.WriteStartElement("AuthorizationProvider");
			xw.WriteAttributeString("Name", get_Name());
			xw.WriteEndElement();
		}
		catch (system.Exception ex)
		{
			// Any failure while writing is rethrown as a SiteviewException that wraps the original
			// exception.
			throw new SiteviewException(Res.get_Default().GetString("BusinessObjectAuthorizationProvider.CannotDoToXml"), "BusinessObjectAuthorizationProvider.ToXml", ex);
		}
		finally
		{
			if (xw != null)
			{
				xw.Flush();
				xw.Close();
			}
		}
		return sw.toString();
	}

	public Boolean get_HasSettings()
	{
		return false;
	}

	public String get_Name()
	{
		return m_sName;
	}

	public BllOrchestrator get_Orchestrator()
	{
		return m_bllOrchestrator;
	}

	public void set_Orchestrator(BllOrchestrator value)
	{
		m_bllOrchestrator = value;
	}

	public String get_SerializeGeneralPropertyRoot()
	{
		return "AuthorizationProvider";
	}

	private class Tags
	{
		public String AuthorizationProvider = "AuthorizationProvider";
		public String Name = "Name";
	}
}
