// Stand-in for the framework's Siteview.IAdr: the application definition repository.
package Siteview;

import system.Collections.ICollection;

public interface IAdr
{
	IDefinition CreateDefinitionForEditing(int scope, String scopeOwner, String strClassName);

	IDefinition GetDefinition(int scope, String scopeOwner, String strClassName, String strName, boolean bThrow);

	IDefinition GetDefinitionById(int scope, String scopeOwner, String strClassName, String strId, boolean bThrow);

	IDefinition GetDefinitionForEditingById(int scope, String scopeOwner, String strPerspective, String strClassName, String strId, boolean bThrow);

	ICollection GetDefinitionPlaceHolderList(int scope, String scopeOwner, String strClassName);

	IDefinition GetInternalDefinition(String strClassName, String strName);

	void UpdateDefinition(IDefinition def);

	void DeleteDefinition(IDefinition def);
}
