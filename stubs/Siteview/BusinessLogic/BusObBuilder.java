// Stand-in for the framework's BusObBuilder: the first business object that a query finds.
package Siteview.BusinessLogic;

import java.util.List;

import Siteview.SiteviewQuery;

public class BusObBuilder
{
	private final BllOrchestrator m_orch;

	public BusObBuilder(BllOrchestrator orch)
	{
		m_orch = orch;
	}

	public BusinessObject GetBusinessObject(SiteviewQuery query)
	{
		List<BusinessObject> found = m_orch.get_QueryResolver().Find(query);
		return found.isEmpty() ? null : found.get(0);
	}
}
