// Stand-in for the framework's QueryLanguageCreator: the query language that where clauses are written in.
package Siteview.BusinessLogic;

import system.TimeZone;

public class QueryLanguageCreator
{
	private final QueryLanguageType m_type;

	private QueryLanguageCreator(QueryLanguageType type)
	{
		m_type = type;
	}

	public static QueryLanguageCreator Create(BllOrchestrator orch, QueryLanguageType type, TimeZone timeZone)
	{
		return new QueryLanguageCreator(type);
	}

	public QueryLanguageType get_Type()
	{
		return m_type;
	}
}
