// Stand-in for the framework's Siteview.IUserInfo: a user's session information.
package Siteview;

public interface IUserInfo
{
}
