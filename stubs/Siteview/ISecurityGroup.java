// Stand-in for the framework's Siteview.ISecurityGroup.
package Siteview;

public interface ISecurityGroup
{
	String get_Id();

	String get_Name();

	IBusObSecurity GetBusObSecurity(String strBusObName);

	String GetSecurityCriteria(String strBusObName);

	Boolean HasAccessSecurityGroupRight(int iRight);

	Boolean HasBusObFieldRight(String strBusObName, String strFieldName, int iRight);

	Boolean HasBusObRight(String strBusObName, int iRight);

	Boolean HasModuleItemRight(String strName, int iRight);

	Boolean HasModuleItemRight(String strParentName, String strName, int iRight);

	Boolean HasRelationshipRight(String strRelationshipName, int iRight);
}
