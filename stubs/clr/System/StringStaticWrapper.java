// Stand-in for the static members of .NET's System.String: Empty and Compare.
package clr.System;

import java.text.Collator;
import java.util.Locale;

public final class StringStaticWrapper
{
	public static final String Empty = "";

	private StringStaticWrapper()
	{
	}

	public static int Compare(String a, String b)
	{
		return Compare(a, b, false, Locale.getDefault());
	}

	public static int Compare(String a, String b, boolean ignoreCase)
	{
		return Compare(a, b, ignoreCase, Locale.getDefault());
	}

	public static int Compare(String a, String b, boolean ignoreCase, Locale culture)
	{
		if (a == null || b == null)
			return a == b ? 0 : (a == null ? -1 : 1);
		Collator collator = Collator.getInstance(culture);
		collator.setStrength(ignoreCase ? Collator.SECONDARY : Collator.TERTIARY);
		int result = collator.compare(a, b);
		return result != 0 || ignoreCase ? result : a.compareTo(b);
	}
}
