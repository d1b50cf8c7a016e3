// Stand-in for the framework's SearchCriteriaToQueryLanguage: the security where clause of a business object is
// the current security group's criteria for it, written as they stand.
package Siteview.BusinessLogic;

import system.Collections.ArrayList;

public class SearchCriteriaToQueryLanguage
{
	private final BllOrchestrator m_orch;

	public SearchCriteriaToQueryLanguage(QueryLanguageCreator creator, BllOrchestrator orch)
	{
		m_orch = orch;
	}

	public String BuildWhereClauseForBusObSecurity(BusinessObjectDef def, boolean bTopLevel, ArrayList[] queryParmInfo)
	{
		return m_orch.get_SecurityService().GetSecurityCriteria(def.get_Name());
	}
}
