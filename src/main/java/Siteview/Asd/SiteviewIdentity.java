/*
 * An identity value holding an authenticated flag, a name and an authentication type. It can be
 * built from its parts or copied from any IIdentity, and it serializes its three fields as named
 * values. The ILogicalThreadAffinative marker lets it travel with the logical call context.
 */
package Siteview.Asd;

import system.Runtime.Remoting.Messaging.ILogicalThreadAffinative;
import system.Runtime.Serialization.ISerializable;
import system.Runtime.Serialization.SerializationInfo;
import system.Runtime.Serialization.StreamingContext;
import system.Security.Principal.IIdentity;

class SiteviewIdentity implements IIdentity, ILogicalThreadAffinative, ISerializable
{
    private boolean m_bAuthenticated = false;
    private String m_strAuthenticationType = "";
    private String m_strName = "";

    public SiteviewIdentity(boolean bAuthenticated, String strName, String strAuthType)
    {
        super();
        m_bAuthenticated = bAuthenticated;
        m_strName = strName;
        m_strAuthenticationType = strAuthType;
    }

    /**
     * Copies the three values from another identity, so later changes to the source do not affect
     * this one.
     */
    public SiteviewIdentity(IIdentity ii)
    {
        this(ii.get_IsAuthenticated(), ii.get_Name(), ii.get_AuthenticationType());
    }

    public String get_AuthenticationType()
    {
        return m_strAuthenticationType;
    }

    public boolean get_IsAuthenticated()
    {
        return m_bAuthenticated;
    }

    public String get_Name()
    {
        return m_strName;
    }

    /**
     * Deserialization constructor; it reads the same three names that GetObjectData writes, so the
     * names must stay matched.
     */
    public SiteviewIdentity(SerializationInfo siInfo, StreamingContext context)
    {
        m_bAuthenticated = siInfo.GetBoolean("m_bAuthenticated");
        m_strAuthenticationType = siInfo.GetString("m_strAuthenticationType");
        m_strName = siInfo.GetString("m_strName");
    }

    public void GetObjectData(SerializationInfo info, StreamingContext context)
    {
        info.AddValue("m_bAuthenticated", m_bAuthenticated);
        info.AddValue("m_strAuthenticationType", m_strAuthenticationType);
        info.AddValue("m_strName", m_strName);
    }
}
