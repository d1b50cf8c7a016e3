// Stand-in for the framework's Siteview.BusObBusUnitDef: business units that are business objects related to the
// user's record through a relationship, with the fields that display them and give their value.
package Siteview;

import Siteview.Xml.BusUnitCategory;

public class BusObBusUnitDef extends BusinessUnitDef
{
	private final String m_strBusObDefId;
	private final String m_strRelationshipDefId;
	private final String m_strDisplayFieldId;
	private final String m_strValueFieldId;

	public BusObBusUnitDef(String name, String busObDefId, String relationshipDefId, String displayFieldId, String valueFieldId)
	{
		super(name, BusUnitCategory.BusinessObject);
		m_strBusObDefId = busObDefId;
		m_strRelationshipDefId = relationshipDefId;
		m_strDisplayFieldId = displayFieldId;
		m_strValueFieldId = valueFieldId;
	}

	public String get_BusObDefId()
	{
		return m_strBusObDefId;
	}

	public String get_RelationshipDefId()
	{
		return m_strRelationshipDefId;
	}

	public String get_DisplayFieldId()
	{
		return m_strDisplayFieldId;
	}

	public String get_ValueFieldId()
	{
		return m_strValueFieldId;
	}
}
