// Stand-in for the framework's Siteview.IAuthenticationService: the current user as other services ask for it.
package Siteview;

public interface IAuthenticationService
{
	String get_CurrentLoginId();

	String get_CurrentSecurityGroupId();

	String get_CurrentUserRecId();
}
