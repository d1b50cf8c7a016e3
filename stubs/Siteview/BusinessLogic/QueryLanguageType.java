// Stand-in for the framework's QueryLanguageType.
package Siteview.BusinessLogic;

public enum QueryLanguageType
{
	Crystal
}
