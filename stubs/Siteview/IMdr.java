// Stand-in for the framework's Siteview.IMdr: the metadata repository of definitions, made by its factories.
package Siteview;

import system.Collections.ICollection;

public interface IMdr
{
	ICollection GetAllDefObjects(String strType);

	IDefinition GetDefinitionObject(String strType, String strName);

	IDefinition GetDefinitionObjectById(String strType, String strId);

	ICollection GetPlaceHolderList(String strType);

	void RegisterFactory(IMdrFactory factory);

	void UnregisterFactory(IMdrFactory factory);
}
