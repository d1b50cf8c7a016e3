// Stand-in for the framework's Siteview.Xml.SecurityCategory.
package Siteview.Xml;

public enum SecurityCategory
{
	BusinessObject, Relationship
}
