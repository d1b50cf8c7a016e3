// Stand-in for the framework's RelationshipDef: a named relationship to a target business object.
package Siteview.BusinessLogic;

import Siteview.SerializableDef;

public class RelationshipDef extends SerializableDef
{
	private final BusinessObjectDef m_target;

	public RelationshipDef(String name, BusinessObjectDef target)
	{
		set_Name(name);
		m_target = target;
	}

	public static String get_ClassName()
	{
		return "RelationshipDef";
	}

	public BusinessObjectDef get_TargetBusinessObjectDef()
	{
		return m_target;
	}
}
