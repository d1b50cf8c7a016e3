// Stand-in for the framework's Siteview.IMdrFactory: makes definitions of the types it supports from their XML.
package Siteview;

import system.Collections.ICollection;

public interface IMdrFactory
{
	Boolean CanCreateDefinition(String strType);

	IDefinition CreateDefinition(String strType, String strXml);

	IDefinition CreateNewInstance(String strType, String strCategory, Object oCargo);

	ICollection GetSupportedDefinitionTypes();
}
