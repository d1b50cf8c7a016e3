// Stand-in for the framework's security exception, built by ExceptionUtils.BuildSecurityException.
package Siteview;

public class SiteviewSecurityException extends SiteviewException
{
	public SiteviewSecurityException(String message, String source, Throwable inner)
	{
		super(message, source, inner);
	}
}
