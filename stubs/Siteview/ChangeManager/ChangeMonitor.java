// Stand-in for the framework's Siteview.ChangeManager.ChangeMonitor: services register with it; no change is sent here.
package Siteview.ChangeManager;

public class ChangeMonitor
{
	public void AddMonitoredService(String name, IMonitoredService service)
	{
	}
}
