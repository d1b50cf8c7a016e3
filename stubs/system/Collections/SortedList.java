// Stand-in for .NET's System.Collections.SortedList, over java.util.TreeMap: kept in key order, Add of a present key throws.
package system.Collections;

import java.util.TreeMap;

import system.ArgumentException;

public class SortedList
{
	private final TreeMap<Object, Object> m_map = new TreeMap<>();

	public void Add(Object key, Object value)
	{
		if (m_map.containsKey(key))
			throw new ArgumentException("An item with the same key has already been added: " + key, "key");
		m_map.put(key, value);
	}

	public Object GetByIndex(int index)
	{
		return new java.util.ArrayList<>(m_map.values()).get(index);
	}

	public int get_Count()
	{
		return m_map.size();
	}
}
