// Stand-in for the application server's business logic orchestrator: it holds the services of one server, the
// definition library, query resolver, settings and business objects made here, the others set by their owners.
package Siteview.BusinessLogic;

import Siteview.IAuthenticationService;
import Siteview.ISecurity;
import Siteview.ISettings;

public class BllOrchestrator
{
	private final DefLibrary m_defLibrary = new DefLibrary();
	private final BusObService m_busObService = new BusObService();
	private final QueryResolver m_queryResolver = new QueryResolver(this);
	private final SettingsService m_settings = new SettingsService();
	private IAuthenticationService m_authenticationService;
	private ISecurity m_securityService;

	public DefLibrary get_DefLibrary()
	{
		return m_defLibrary;
	}

	/** The library also answers the metadata questions about business objects. */
	public DefLibrary get_MetaDataRepository()
	{
		return m_defLibrary;
	}

	public BusObService get_BusObService()
	{
		return m_busObService;
	}

	public QueryResolver get_QueryResolver()
	{
		return m_queryResolver;
	}

	public ISettings get_SettingsService()
	{
		return m_settings;
	}

	public IAuthenticationService get_AuthenticationService()
	{
		return m_authenticationService;
	}

	public void set_AuthenticationService(IAuthenticationService value)
	{
		m_authenticationService = value;
	}

	public ISecurity get_SecurityService()
	{
		return m_securityService;
	}

	public void set_SecurityService(ISecurity value)
	{
		m_securityService = value;
	}
}
