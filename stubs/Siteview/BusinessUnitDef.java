// Stand-in for the framework's Siteview.BusinessUnitDef: a business unit definition of some category.
package Siteview;

import Siteview.Xml.BusUnitCategory;

public class BusinessUnitDef extends SerializableDef
{
	private final BusUnitCategory m_category;

	public BusinessUnitDef(String name, BusUnitCategory category)
	{
		set_Name(name);
		m_category = category;
	}

	public static String get_ClassName()
	{
		return "BusinessUnitDef";
	}

	public BusUnitCategory get_Category()
	{
		return m_category;
	}
}
