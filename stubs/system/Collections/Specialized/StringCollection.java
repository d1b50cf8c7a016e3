// Stand-in for .NET's System.Collections.Specialized.StringCollection.
package system.Collections.Specialized;

import java.util.List;

public class StringCollection
{
	private final List<String> m_items = new java.util.ArrayList<>();

	public int Add(String value)
	{
		m_items.add(value);
		return m_items.size() - 1;
	}

	public int IndexOf(String value)
	{
		return m_items.indexOf(value);
	}

	public String get_Item(int index)
	{
		// An index out of range throws IndexOutOfBoundsException here, where .NET throws
		// ArgumentOutOfRangeException.
		return m_items.get(index);
	}
}
