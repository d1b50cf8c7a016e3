// Stand-in for the framework's Siteview.IAuthenticationProvider.
package Siteview;

public interface IAuthenticationProvider
{
	Boolean AreCredentialsValid(IAuthenticationBundle ab);

	String get_AuthenticatedUsername();

	Boolean get_ProvidesAuthenticatedUsername();
}
