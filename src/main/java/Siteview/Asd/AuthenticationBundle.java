package Siteview.Asd;

import Siteview.AuthenticationSource;
import Siteview.AuthorizationSource;
import Siteview.IAuthenticationBundle;
import Siteview.SaltedPassword;

import system.Xml.Schema.XmlSchema;
import system.Xml.Serialization.IXmlSerializable;
import system.Xml.XmlReader;
import system.Xml.XmlWriter;

/**
* An IAuthenticationBundle contains information about an attempt to log in a user.
* The login data includes: a log in id; a cipher text password;
* a user type; an authentication id; and an authentication source.
* The authentication id is a unique identifier for the user and comes from the authenticating system.
* The bundle can also contain an application type name, if resolved, and a session id if needed, along with information about the authentication and authorization sources to be contacted.
* The bundle can also compare a hashed password string against its password.
*/
public final class AuthenticationBundle implements IAuthenticationBundle, IXmlSerializable
{
	/**
	 * Initial user type for a new bundle; ReadXml replaces it with whatever the stream holds.
	 */
	private final String DEFAULTUSERTYPE = "User";
	
	/**
	 * Both sources start at the first constant of their enum, as an unset enum field holds, so a
	 * bundle can be written before they are set.
	 */
	private AuthorizationSource m_AuthorizationSource = AuthorizationSource.Internal;
	private AuthenticationSource m_AuthSource = AuthenticationSource.Unspecified;
	private boolean m_bAttemptExternalAuthentication = true;
	private String m_strApplicationTypeName = "";
	private String m_strAuthId = "";
	private String m_strEncryptedPassword = "";
	private String m_strLoginId = "";
	private String m_strPassword = "";
	private String m_strPreservedSessionId = "";
	private String m_strUserType = DEFAULTUSERTYPE;

	/**
	 * Package-private, so code outside this package obtains instances through Create.
	 */
	AuthenticationBundle()
	{
	}

	/**
	 * Creates an empty authentication bundle.
	 * Uses the default user type and attempts external authentication.
	 */
	public static IAuthenticationBundle Create()
	{
		return new AuthenticationBundle();
	}
	
	/**
	 * Indicates if the hashed password given would match the bundle's password.
	 */
	public Boolean IsHashedPasswordSame(String cipherTextPassword)
	{
		// Compares against m_strPassword, which both set_Password and set_EncryptedPassword write,
		// so whichever setter ran last decides the result.
		return SaltedPassword.CompareSaltedPassword(cipherTextPassword, m_strPassword);
	}
	
	/**
	 * Returns the application type name string from the bundle.
	 */
	public String get_ApplicationTypeName()
	{
		return m_strApplicationTypeName;
	}

	/**
	 * Sets the application type name string from the bundle.
	 */
	public void set_ApplicationTypeName(String value)
	{
		m_strApplicationTypeName = value;
	}
	
	/**
	 * Can be true or false to indicate whether the authentication should be attempted by an external authentication source.
	 * Default is true.
	 */
	public boolean get_AttemptExternalAuthentication()
	{
		return m_bAttemptExternalAuthentication;
	}

	/**
	 * Can be true or false to indicate whether the authentication should be attempted by an external authentication source.
	 * Default is true.
	 */
	public void set_AttemptExternalAuthentication(Boolean value)
	{
		// A null argument throws NullPointerException when it is unboxed into the primitive field.
		m_bAttemptExternalAuthentication = value;
	}

	/**
	 * Returns the authentication id string from the bundle.
	 */
	@Override
	public String get_AuthenticationId()
	{
		return m_strAuthId;
	}

	/**
	 * Sets the authentication id string from the bundle.
	 */
	@Override
	public void set_AuthenticationId(String value)
	{
		m_strAuthId = value;
	}

	/**
	 * Returns the authentication source from the bundle.
	 */
	@Override
	public AuthenticationSource get_AuthenticationSource()
	{
		return m_AuthSource;
	}

	/**
	 * Sets the authentication source from the bundle.
	 */
	public void set_AuthenticationSource(AuthenticationSource value)
	{
		m_AuthSource = value;
	}
	/**
	 * Returns How this object's authorization should be determined.
	 * Typically from either a local auth cache list, the database or an external source such as LDAP.
	 * User authorization can change frequently at the database level.
	 */
	public AuthorizationSource get_AuthorizationSource()
	{
		return m_AuthorizationSource;
	}
	/**
	 * Sets how this object's authorization should be determined.
	 * Typically from either a local auth cache list, the database or an external source such as LDAP.
	 * User authorization can change frequently at the database level.
	 */
	public void set_AuthorizationSource(AuthorizationSource value)
	{
		m_AuthorizationSource = value;
	}

	/**
	 * Returns the encrypted password string from the bundle (same as the password).
	 */
	public String get_EncryptedPassword()
	{
		return m_strPassword;
	}

	/**
	 * Sets the encrypted password string from the bundle (same as the password).
	 */
	public void set_EncryptedPassword(String value)
	{
		// Stores the value as given, including null, unlike set_Password.
		m_strPassword = value;
	}

	/**
	 * Sets the password string to the bundle (same as the encrypted password).
	 */
	public void set_Password(String value)
	{
		// Null is stored as an empty string, so after this setter the password is never null.
		if (value == null)
		{
			m_strPassword = "";
		}
		else
		{
			m_strPassword = value;
		}
	}

	/**
	 * Returns the session id string from the bundle, if resolved.
	 */
	public String get_PreservedSessionId()
	{
		return m_strPreservedSessionId;
	}

	/**
	 * Sets the session id string from the bundle, if resolved.
	 */
	public void set_PreservedSessionId(String value)
	{
		m_strPreservedSessionId = value;
	}

	/**
	 * Returns the user type string from the bundle.
	 */
	@Override
	public String get_UserType()
	{
		return m_strUserType;
	}

	/**
	 * Sets the user type string from the bundle.
	 */
	public void set_UserType(String value)
	{
		m_strUserType = value;
	}

	public XmlSchema GetSchema()
	{
		return(null);
	}
	/**
	 * Reads the children strictly in the order WriteXml writes them. The reader only moves
	 * forward, so reordering either method breaks the round trip. WriteXml emits only the
	 * children, so the enclosing AuthenticationBundle element, consumed here with its end tag, must be
	 * written by the caller.
	 */
	public void ReadXml(XmlReader reader)
	{
		XmlReader r;
		String s;


		r = reader;
		r.ReadStartElement("AuthenticationBundle");

		// read simple element
		s = r.ReadElementContentAsString("m_AuthorizationSource","");
		// The text is passed to valueOf exactly as read, so it must be a name that valueOf
		// accepts.
		m_AuthorizationSource =AuthorizationSource.valueOf(s);

		// read simple element
		s = r.ReadElementContentAsString("m_AuthSource","");
		m_AuthSource =AuthenticationSource.valueOf(s);

		// read simple element
		m_bAttemptExternalAuthentication = r.ReadElementContentAsBoolean("m_bAttemptExternalAuthentication","");

		// read simple element
		m_strApplicationTypeName = r.ReadElementContentAsString("m_strApplicationTypeName","");

		// read simple element
		m_strAuthId = r.ReadElementContentAsString("m_strAuthId","");

		// read simple element
		m_strEncryptedPassword = r.ReadElementContentAsString("m_strEncryptedPassword","");

		// read simple element
		m_strLoginId = r.ReadElementContentAsString("m_strLoginId","");

		// read simple element
		m_strPassword = r.ReadElementContentAsString("m_strPassword","");

		// read simple element
		m_strPreservedSessionId = r.ReadElementContentAsString("m_strPreservedSessionId","");

		// read simple element
		m_strUserType = r.ReadElementContentAsString("m_strUserType","");
		r.ReadEndElement();
	}
	/**
	 * Writes the children without an enclosing element, in the same order ReadXml expects them.
	 */
	public void WriteXml(XmlWriter writer)
	{
		XmlWriter w;


		w = writer;

		// element - simple type
		w.WriteElementString("m_AuthorizationSource", this.m_AuthorizationSource.toString());

		// element - simple type
		w.WriteElementString("m_AuthSource", this.m_AuthSource.toString());

		// start element - simple type
		w.WriteStartElement("m_bAttemptExternalAuthentication");

		w.WriteValue(this.m_bAttemptExternalAuthentication);

		// end element
		w.WriteEndElement();

		// element - simple type
		w.WriteElementString("m_strApplicationTypeName", this.m_strApplicationTypeName);

		// element - simple type
		w.WriteElementString("m_strAuthId", this.m_strAuthId);

		// element - simple type
		w.WriteElementString("m_strEncryptedPassword", this.m_strEncryptedPassword);

		// element - simple type
		w.WriteElementString("m_strLoginId", this.m_strLoginId);

		// element - simple type
		w.WriteElementString("m_strPassword", this.m_strPassword);

		// element - simple type
		w.WriteElementString("m_strPreservedSessionId", this.m_strPreservedSessionId);

		// element - simple type
		w.WriteElementString("m_strUserType", this.m_strUserType);

	}
	
}
