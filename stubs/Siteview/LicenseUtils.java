// Stand-in for the framework's Siteview.LicenseUtils.
package Siteview;

public final class LicenseUtils
{
	private LicenseUtils()
	{
	}

	public enum LicenseServerLoginMode
	{
		Named, Concurrent
	}
}
