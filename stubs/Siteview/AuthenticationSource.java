// Stand-in for the framework's Siteview.AuthenticationSource: who authenticated a user.
package Siteview;

public enum AuthenticationSource
{
	Unspecified, Internal, External, WindowsIntegrated, PubCookies
}
