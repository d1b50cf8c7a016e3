package Siteview.Asd;

import Siteview.BusUnitInfo;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessUnitDef;
import Siteview.Xml.BusUnitCategory;

import system.Collections.ArrayList;
import system.Type;

public class BusinessUnitResolver
{
	/*
	 * 	The orchestrator which has already been established elsewhere. It is not disposed here because
	 * it can be used elsewhere.
	 */
	private BllOrchestrator m_BllOrchestrator;
	
	public BusinessUnitResolver(BllOrchestrator bllOrchestrator)
	{
		m_BllOrchestrator = bllOrchestrator;
	}
	
   /* Resolves the business units for the definition, using the resolver that fits its category.
	*/
	public static BusUnitInfo[] GetBusUnitList(BusinessUnitDef busUnitDef,BllOrchestrator bllOrchestrator)
	{
		BusinessUnitResolver busUnitResolver = null;
		
		// A null busUnitDef throws here. Only the BusinessObject category gets the querying
		// resolver; every other category gets this base class.
		if(busUnitDef.get_Category() == BusUnitCategory.BusinessObject)
		{
			busUnitResolver = new BusObBusUnitResolver(bllOrchestrator);
		}
		else
		{
			busUnitResolver = new BusinessUnitResolver(bllOrchestrator);
		}
		
		return busUnitResolver.Resolve(busUnitDef);
	}
	
	
	/**
	 * Base behaviour: always an empty array, never null. Subclasses override this to query.
	 */
	protected BusUnitInfo[] Resolve(BusinessUnitDef busUnitDef)
	{
		ArrayList busUnitsList = new ArrayList();
		return (BusUnitInfo[]) busUnitsList.ToArray(Type.GetType(BusUnitInfo.class.getName()));
	}
	
	/**
	 * For subclasses. The orchestrator is shared and is not owned or disposed here.
	 */
	protected BllOrchestrator get_Orchestrator()
	{
	    return 	m_BllOrchestrator;
	}
}
