// Stand-in for the framework's Siteview.StringUtils: SetToken fills "[TOKEN]" in a message.
package Siteview;

public final class StringUtils
{
	private StringUtils()
	{
	}

	public static String SetToken(String text, String token, String value)
	{
		return text.replace("[" + token + "]", value == null ? "" : value);
	}
}
