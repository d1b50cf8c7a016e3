// Stand-in for the framework's query result: the rows found and the count of records that matched.
package Siteview.BusinessLogic;

import system.Data.DataTable;

public class QueryResult
{
	private final DataTable m_table;
	private final int m_found;

	QueryResult(DataTable table, int found)
	{
		m_table = table;
		m_found = found;
	}

	public DataTable get_BusObDataTable()
	{
		return m_table;
	}

	public Integer get_Found()
	{
		return m_found;
	}
}
