/*
 * A principal that wraps a SiteviewIdentity and answers false to every role check. It is
 * serializable by delegating to the identity's named values. The identity can be swapped in place
 * through UpdateIdentity.
 */
package Siteview.Asd;

import system.Runtime.Remoting.Messaging.ILogicalThreadAffinative;
import system.Runtime.Serialization.ISerializable;
import system.Runtime.Serialization.SerializationInfo;
import system.Runtime.Serialization.StreamingContext;
import system.Security.Principal.IIdentity;
import system.Security.Principal.IPrincipal;

class SiteviewPrincipal implements IPrincipal, ILogicalThreadAffinative, ISerializable
{
    private SiteviewIdentity m_identity;

    public SiteviewPrincipal(SiteviewIdentity ident)
    {
        super();
        m_identity = ident;
    }

    public SiteviewPrincipal(IPrincipal ip)
    {
        super();
        // Wraps the other principal's identity in a new SiteviewIdentity copy.
        m_identity = new SiteviewIdentity(ip.get_Identity());
    }

    public boolean IsInRole(String strRole)
    {
        // Roles are not supported, always return false.
        return false;
    }

    /**
     * Replaces the identity in place; visible only within the package.
     */
    void UpdateIdentity(SiteviewIdentity ident)
    {
        m_identity = ident;
    }

    public IIdentity get_Identity()
    {
        return m_identity;
    }

    public SiteviewPrincipal(SerializationInfo siInfo, StreamingContext context)
    {
        // Rebuilds the identity from the same data that GetObjectData wrote through the identity.
        m_identity = new SiteviewIdentity(siInfo, context);
    }

    public void GetObjectData(SerializationInfo info, StreamingContext context)
    {
        m_identity.GetObjectData(info, context);
    }
}
