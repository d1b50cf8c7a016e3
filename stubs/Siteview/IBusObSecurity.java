// Stand-in for the framework's Siteview.IBusObSecurity: what a security group grants on one business object.
package Siteview;

public interface IBusObSecurity
{
}
