// Stand-in for the framework's Siteview.ISecurity: the security service as other services ask for it.
package Siteview;

public interface ISecurity
{
	Boolean HasBusObRight(String strBusObName, int iBusObRight);

	String GetSecurityGroupNameById(String strGroupId);

	String GetSecurityCriteria(String strBusObName);
}
