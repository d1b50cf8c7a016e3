// Stand-in for the framework's Siteview.BaseMdrFactory.
package Siteview;

public abstract class BaseMdrFactory implements IMdrFactory
{
}
