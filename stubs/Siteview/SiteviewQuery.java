// Stand-in for the framework's Siteview.SiteviewQuery: a query over one business object, with its columns and one
// field-and-value criterion.
package Siteview;

import system.Collections.ArrayList;

public class SiteviewQuery
{
	private String m_strBusObName = "";
	private ArrayList m_columns = new ArrayList();
	private Criteria m_criteria;

	public void AddBusObQuery(String busObName, int queryType)
	{
		AddBusObQuery(busObName, queryType, new ArrayList());
	}

	public void AddBusObQuery(String busObName, int queryType, ArrayList columns)
	{
		m_strBusObName = busObName;
		m_columns = columns;
	}

	public CriteriaBuilder get_CriteriaBuilder()
	{
		return new CriteriaBuilder();
	}

	public void set_BusObSearchCriteria(Criteria criteria)
	{
		m_criteria = criteria;
	}

	public void set_CacheRequested(boolean value)
	{
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public ArrayList get_Columns()
	{
		return m_columns;
	}

	public Criteria get_BusObSearchCriteria()
	{
		return m_criteria;
	}

	public static final class CriteriaBuilder
	{
		public Criteria FieldAndValueExpression(String field, Operators op, String value)
		{
			return new Criteria(field, op, value);
		}
	}

	public static final class Criteria
	{
		public final String Field;
		public final Operators Operator;
		public final String Value;

		Criteria(String field, Operators op, String value)
		{
			Field = field;
			Operator = op;
			Value = value;
		}
	}
}
