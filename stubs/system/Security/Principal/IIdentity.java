// Stand-in for .NET's System.Security.Principal.IIdentity.
package system.Security.Principal;

public interface IIdentity
{
	String get_AuthenticationType();

	boolean get_IsAuthenticated();

	String get_Name();
}
