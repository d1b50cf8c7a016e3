// Stand-in for the framework's Siteview.ChangeManager.IMonitoredService: a service whose caches a change empties.
package Siteview.ChangeManager;

public interface IMonitoredService
{
	void InvalidateCache();
}
