// Stand-in for the framework's Siteview.Xml.BusUnitCategory.
package Siteview.Xml;

public enum BusUnitCategory
{
	None, BusinessObject
}
