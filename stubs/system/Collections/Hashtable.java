// Stand-in for .NET's System.Collections.Hashtable, over java.util.LinkedHashMap; every call locks SyncRoot.
package system.Collections;

import java.util.LinkedHashMap;
import java.util.Map;

import system.ArgumentException;

public class Hashtable implements IDictionary
{
	private final Map<Object, Object> m_map = new LinkedHashMap<>();

	public static Hashtable Synchronized(Hashtable table)
	{
		// Returns the table itself; .NET returns a separate synchronized wrapper.
		return table;
	}

	public Object get_SyncRoot()
	{
		return this;
	}

	public synchronized void Add(Object key, Object value)
	{
		if (m_map.containsKey(key))
			throw new ArgumentException("An item with the same key has already been added: " + key, "key");
		m_map.put(key, value);
	}

	public synchronized boolean Contains(Object key)
	{
		return m_map.containsKey(key);
	}

	public boolean ContainsKey(Object key)
	{
		return Contains(key);
	}

	public synchronized void Remove(Object key)
	{
		m_map.remove(key);
	}

	public synchronized Object get_Item(Object key)
	{
		return m_map.get(key);
	}

	public synchronized void set_Item(Object key, Object value)
	{
		m_map.put(key, value);
	}

	public synchronized int get_Count()
	{
		return m_map.size();
	}

	public synchronized ICollection get_Keys()
	{
		// A copy taken now, unlike .NET's live Keys collection.
		return new ArrayList(m_map.keySet().toArray());
	}

	public synchronized ICollection get_Values()
	{
		return new ArrayList(m_map.values().toArray());
	}

	public synchronized IEnumerator GetEnumerator()
	{
		java.util.List<DictionaryEntry> entries = new java.util.ArrayList<>();
		for (Map.Entry<Object, Object> e : m_map.entrySet())
			entries.add(new DictionaryEntry(e.getKey(), e.getValue()));
		return new Enumerator(entries);
	}
}
