// Stand-in for the framework's Siteview.ChangeManager.ChangeMonitor: the services that it tells of changes, by name.
package Siteview.ChangeManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangeMonitor
{
	private final Map<String, IMonitoredService> m_services = new LinkedHashMap<>();

	public void AddMonitoredService(String name, IMonitoredService service)
	{
		m_services.put(name, service);
	}

}
