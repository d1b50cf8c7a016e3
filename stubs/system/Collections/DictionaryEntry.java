// Stand-in for .NET's System.Collections.DictionaryEntry.
package system.Collections;

/**
 * A class with read-only parts here; .NET's DictionaryEntry is a struct whose Key and Value can be
 * set.
 */
public final class DictionaryEntry
{
	private final Object m_key;
	private final Object m_value;

	public DictionaryEntry(Object key, Object value)
	{
		m_key = key;
		m_value = value;
	}

	public Object get_Key()
	{
		return m_key;
	}

	public Object get_Value()
	{
		return m_value;
	}
}
