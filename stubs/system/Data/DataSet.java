// Stand-in for .NET's System.Data.DataSet: a list of tables.
package system.Data;

import system.Collections.ArrayList;

public class DataSet
{
	private final ArrayList m_tables = new ArrayList();

	public ArrayList get_Tables()
	{
		return m_tables;
	}
}
