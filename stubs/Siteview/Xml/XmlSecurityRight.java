// Stand-in for the framework's Siteview.Xml.XmlSecurityRight: a rights bit set written as the names of its bits,
// such as "View,Edit", and read back; "None" is no right.
package Siteview.Xml;

public final class XmlSecurityRight
{
	private static final String[] NAMES = { "View", "Add", "Edit", "Delete", "Run", "Link", "Unlink", "Import", "Export" };

	private XmlSecurityRight()
	{
	}

	public static String ToStringRight(int right)
	{
		StringBuilder sb = new StringBuilder();
		for (int bit = 0; bit < NAMES.length; bit++)
			if ((right & (1 << bit)) != 0)
				sb.append(sb.length() == 0 ? "" : ",").append(NAMES[bit]);
		return sb.length() == 0 ? "None" : sb.toString();
	}

	public static int ToRight(String text)
	{
		int right = 0;
		for (String part : text == null ? new String[0] : text.split(","))
		{
			String name = part.trim();
			if (name.isEmpty() || name.equals("None"))
				continue;
			int bit = java.util.Arrays.asList(NAMES).indexOf(name);
			if (bit < 0)
				throw new system.ArgumentException("Unknown security right: " + name, "text");
			right |= 1 << bit;
		}
		return right;
	}
}
