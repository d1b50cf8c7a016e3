// Stand-in for .NET's System.Data.DataTable: a list of rows.
package system.Data;

import system.Collections.ArrayList;

public class DataTable
{
	private final ArrayList m_rows = new ArrayList();

	public ArrayList get_Rows()
	{
		return m_rows;
	}
}
