// Stand-in for the framework's Siteview.Operators: the comparisons of a query criterion.
package Siteview;

public enum Operators
{
	Equals, NotEqual
}
