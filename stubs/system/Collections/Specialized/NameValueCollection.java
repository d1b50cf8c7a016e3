// Stand-in for .NET's System.Collections.Specialized.NameValueCollection: a missing name reads as null.
package system.Collections.Specialized;

import java.util.HashMap;
import java.util.Map;

public class NameValueCollection
{
	private final Map<String, String> m_values = new HashMap<>();

	public String get_Item(String name)
	{
		return m_values.get(name);
	}

	public void set_Item(String name, String value)
	{
		m_values.put(name, value);
	}
}
