// Stand-in for the framework's Siteview.GuidUtils: new ids as 32 upper-case hex digits.
package Siteview;

import java.util.UUID;

public final class GuidUtils
{
	private GuidUtils()
	{
	}

	public static String CreateGuid()
	{
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
