// Stand-in for the application server's query resolver: runs a SiteviewQuery over the business object store.
// A "[Relationship]Field" column gives one row for each object related through that relationship.
package Siteview.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

import Siteview.Operators;
import Siteview.SiteviewQuery;

import system.Data.DataRow;
import system.Data.DataTable;

public class QueryResolver
{
	private final BllOrchestrator m_orch;

	QueryResolver(BllOrchestrator orch)
	{
		m_orch = orch;
	}

	List<BusinessObject> Find(SiteviewQuery query)
	{
		List<BusinessObject> found = new ArrayList<>();
		SiteviewQuery.Criteria c = query.get_BusObSearchCriteria();
		for (BusinessObject bo : m_orch.get_BusObService().GetBusinessObjects(query.get_BusObName()))
		{
			if (c != null)
			{
				Field f = bo.GetField(c.Field);
				boolean equal = f != null && f.GetString().equals(c.Value);
				if (equal != (c.Operator == Operators.Equals))
					continue;
			}
			found.add(bo);
		}
		return found;
	}

	public QueryResult ResolveQuery(SiteviewQuery query)
	{
		List<BusinessObject> found = Find(query);
		DataTable table = new DataTable();
		String relationship = null;
		for (int i = 0; i < query.get_Columns().get_Count(); i++)
		{
			String column = (String)query.get_Columns().get_Item(i);
			if (column.startsWith("["))
				relationship = column.substring(1, column.indexOf(']'));
		}
		for (BusinessObject bo : found)
		{
			List<BusinessObject> rowObjects = new ArrayList<>();
			if (relationship == null)
				rowObjects.add(bo);
			else if (bo.GetRelationship(relationship) != null)
				rowObjects.addAll(bo.GetRelationship(relationship).get_BusinessObjects());
			for (BusinessObject rowObject : rowObjects)
			{
				DataRow row = new DataRow();
				for (int i = 0; i < query.get_Columns().get_Count(); i++)
				{
					String column = (String)query.get_Columns().get_Item(i);
					BusinessObject source = column.startsWith("[") ? rowObject : bo;
					Field f = source.GetField(column.substring(column.indexOf(']') + 1));
					row.set_Item(column, f == null ? "" : f.GetValue());
				}
				table.get_Rows().Add(row);
			}
		}
		return new QueryResult(table, found.size());
	}
}
