// Stand-in for .NET's System.Runtime.Serialization.SerializationInfo: named values.
package system.Runtime.Serialization;

import java.util.HashMap;
import java.util.Map;

public final class SerializationInfo
{
	private final Map<String, Object> m_values = new HashMap<>();

	/**
	 * A repeated name overwrites here; .NET throws SerializationException for it.
	 */
	public void AddValue(String name, String value)
	{
		m_values.put(name, value);
	}

	public void AddValue(String name, boolean value)
	{
		m_values.put(name, value);
	}

	public String GetString(String name)
	{
		return (String)Get(name);
	}

	public boolean GetBoolean(String name)
	{
		return (Boolean)Get(name);
	}

	private Object Get(String name)
	{
		if (!m_values.containsKey(name))
			throw new system.Exception("Member '" + name + "' was not found.");
		return m_values.get(name);
	}
}
