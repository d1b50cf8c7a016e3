// Stand-in for the framework's Siteview.ExceptionUtils: argument checks and the security exception.
package Siteview;

import system.ArgumentException;

public final class ExceptionUtils
{
	private ExceptionUtils()
	{
	}

	public static void ThrowIfNullArgument(Object value, String paramName, String source)
	{
		if (value == null)
			throw new ArgumentException("Value cannot be null, in " + source, paramName);
	}

	public static void ThrowIfNullOrEmptyArgument(String value, String paramName, String source)
	{
		if (value == null || value.isEmpty())
			throw new ArgumentException("Value cannot be null or empty, in " + source, paramName);
	}

	public static SiteviewException BuildSecurityException(String message, String source, Throwable inner)
	{
		return new SiteviewSecurityException(message, source, inner);
	}
}
