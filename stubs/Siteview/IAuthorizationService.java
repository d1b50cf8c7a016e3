// Stand-in for the framework's Siteview.IAuthorizationService.
package Siteview;

public interface IAuthorizationService
{
}
