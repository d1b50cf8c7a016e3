// Stand-in for the framework's QueryLanguageCreator: the query language that where clauses are written in; the
// stand-in writes only the plain criteria, whatever the language.
package Siteview.BusinessLogic;

import system.TimeZone;

public class QueryLanguageCreator
{
	private QueryLanguageCreator()
	{
	}

	public static QueryLanguageCreator Create(BllOrchestrator orch, QueryLanguageType type, TimeZone timeZone)
	{
		return new QueryLanguageCreator();
	}
}
