// Stand-in for the framework's Siteview.DateTimeUtil.
package Siteview;

import system.DateTime;

public final class DateTimeUtil
{
	private DateTimeUtil()
	{
	}

	public static DateTime MinValue()
	{
		return DateTime.MinValue;
	}
}
