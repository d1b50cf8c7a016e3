// Stand-in for the static members of .NET's System.Array: CopyTo.
package clr.System;

import system.Collections.ICollection;
import system.Collections.IEnumerator;

public final class ArrayStaticWrapper
{
	private ArrayStaticWrapper()
	{
	}

	public static void CopyTo(ICollection source, Object[] target, int index)
	{
		for (IEnumerator en = source.GetEnumerator(); en.MoveNext();)
			target[index++] = en.get_Current();
	}
}
