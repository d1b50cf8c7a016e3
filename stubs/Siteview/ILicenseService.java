// Stand-in for the framework's Siteview.ILicenseService.
package Siteview;

public interface ILicenseService
{
}
