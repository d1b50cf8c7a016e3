// Stand-in for .NET's System.Data.DataRow: column values by column name.
package system.Data;

import system.Collections.Hashtable;

public class DataRow
{
	private final Hashtable m_values = new Hashtable();

	public Object get_Item(String column)
	{
		return m_values.get_Item(column);
	}

	public void set_Item(String column, Object value)
	{
		m_values.set_Item(column, value);
	}
}
