// Stand-in for .NET's System.Security.Principal.IPrincipal.
package system.Security.Principal;

public interface IPrincipal
{
	IIdentity get_Identity();
}
