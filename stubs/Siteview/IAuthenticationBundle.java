// Stand-in for the framework's Siteview.IAuthenticationBundle: one attempt to log a user in.
package Siteview;

public interface IAuthenticationBundle
{
	String get_AuthenticationId();

	void set_AuthenticationId(String value);

	AuthenticationSource get_AuthenticationSource();

	String get_UserType();
}
