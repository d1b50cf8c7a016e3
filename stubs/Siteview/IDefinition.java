// Stand-in for the framework's Siteview.IDefinition: a named definition with an id.
package Siteview;

public interface IDefinition
{
	String get_Id();

	String get_Name();
}
