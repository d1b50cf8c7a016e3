// Stand-in for the framework's Siteview.AuthorizationSource: which authorization provider answered for a user.
package Siteview;

public enum AuthorizationSource
{
	Internal, BusinessObjectBased
}
