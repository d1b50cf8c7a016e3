/*
 * Lists business units for the current user by querying a role business object through the
 * relationship named in a BusObBusUnitDef. The static factory in BusinessUnitResolver picks this
 * class for definitions in the BusinessObject category. Resolve looks up the relationship and role
 * definitions in the definition library and builds two qualified column names. It then queries the
 * role record whose id field equals the current user's rec id and turns each returned row into a
 * BusUnitInfo holding display and value text. A missing definition, field or result leaves the
 * list empty.
 */
package Siteview.Asd;

import Siteview.BusObBusUnitDef;
import Siteview.BusUnitInfo;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObjectDef;
import Siteview.BusinessLogic.FieldDef;
import Siteview.BusinessLogic.QueryResult;
import Siteview.BusinessLogic.RelationshipDef;
import Siteview.BusinessUnitDef;
import Siteview.DefRequest;
import Siteview.Operators;
import Siteview.SiteviewQuery;

import system.Collections.ArrayList;
import system.Collections.IEnumerator;
import system.Data.DataRow;
import system.Type;

public class BusObBusUnitResolver extends BusinessUnitResolver
{
	public BusObBusUnitResolver(BllOrchestrator bllOrchestrator)
	{
		super(bllOrchestrator);
	}
	
	@Override
	protected BusUnitInfo[] Resolve(BusinessUnitDef busUnitDef)
	{
		// The cast throws ClassCastException for any definition that is not a BusObBusUnitDef. A
		// null definition passes the cast and yields an empty array.
		BusObBusUnitDef busObDef = (BusObBusUnitDef)busUnitDef;
		ArrayList busUnitsList = new ArrayList();
		ArrayList colQualifiedFieldNames = new ArrayList();
		
		if(busObDef != null)
		{
			// The relationship is fetched by id alone, while the role request also passes
			// "(Role)"; both must resolve before anything is queried.
			RelationshipDef businessUnitRelationship = (RelationshipDef)super.get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ById(RelationshipDef.get_ClassName(),busObDef.get_RelationshipDefId()));
			BusinessObjectDef securityRoleBusObDef = (BusinessObjectDef)super.get_Orchestrator().get_DefLibrary().GetDefinition(DefRequest.ById(BusinessObjectDef.get_ClassName(),busObDef.get_BusObDefId(),"(Role)"));
			
			if(businessUnitRelationship != null && securityRoleBusObDef != null)
			{
				// Display and value field ids are looked up on the relationship's target object,
				// not on the role object.
				FieldDef displayFieldDef = businessUnitRelationship.get_TargetBusinessObjectDef().GetFieldById(busObDef.get_DisplayFieldId());
				FieldDef valueFieldDef = businessUnitRelationship.get_TargetBusinessObjectDef().GetFieldById(busObDef.get_ValueFieldId());
					
				if(displayFieldDef != null && valueFieldDef != null)
				{
					// Each column name is the relationship name in brackets followed by the
					// field's qualified name. The loop below reads rows back by rebuilding the
					// same strings, so both places must build them identically.
					colQualifiedFieldNames.Add("[" + businessUnitRelationship.get_Name() + "]" + displayFieldDef.get_QualifiedName());
					colQualifiedFieldNames.Add("[" + businessUnitRelationship.get_Name() + "]" + valueFieldDef.get_QualifiedName());
					
					SiteviewQuery siteviewQuery = new SiteviewQuery();
					siteviewQuery.AddBusObQuery(securityRoleBusObDef.get_Name(),2,colQualifiedFieldNames);
					
					siteviewQuery.set_BusObSearchCriteria(
										siteviewQuery.get_CriteriaBuilder().FieldAndValueExpression(securityRoleBusObDef.get_IdField().get_QualifiedName(),
																									Operators.Equals,
																									super.get_Orchestrator().get_AuthenticationService().get_CurrentUserRecId()));
					
					QueryResult queryResult;
					
					// Security is bypassed only while the query runs; the finally block clears the
					// flag even if resolving throws.
					try
					{
						((SecurityService)super.get_Orchestrator().get_SecurityService()).set_Bypass(true);
						queryResult = super.get_Orchestrator().get_QueryResolver().ResolveQuery(siteviewQuery);
					}
					finally
					{
						((SecurityService)super.get_Orchestrator().get_SecurityService()).set_Bypass(false);
					}
					
					if(queryResult != null && queryResult.get_BusObDataTable() != null )
					{
						IEnumerator iterator = queryResult.get_BusObDataTable().get_Rows().GetEnumerator();
							
						while(iterator.MoveNext())
						{
							DataRow row = (DataRow)iterator.get_Current();
							// The display text is passed first and the value text second.
							busUnitsList.Add(new BusUnitInfo(
																	row.get_Item("[" + businessUnitRelationship.get_Name() + "]" + displayFieldDef.get_QualifiedName()).toString(),
																	row.get_Item("[" + businessUnitRelationship.get_Name() + "]"+ valueFieldDef.get_QualifiedName()).toString()
															));
						}
					}
				}
			}
		}	

		// If no rows were added, this returns an empty typed array, not null.
		return (BusUnitInfo[]) busUnitsList.ToArray(Type.GetType(BusUnitInfo.class.getName()));
	}
}
