// Stand-in for .NET's System.Web.HttpContext: the request that the host sets current on this thread.
package system.Web;

import system.Collections.Specialized.NameValueCollection;

public final class HttpContext
{
	private static final ThreadLocal<HttpContext> CURRENT = new ThreadLocal<>();

	private final HttpRequest m_request = new HttpRequest();

	public static HttpContext get_Current()
	{
		HttpContext context = CURRENT.get();
		// Throws when unset, where .NET's HttpContext.Current returns null.
		if (context == null)
			throw new system.Exception("There is no current HTTP request on this thread.");
		return context;
	}

	public static void set_Current(HttpContext context)
	{
		CURRENT.set(context);
	}

	public HttpRequest get_Request()
	{
		return m_request;
	}

	public static final class HttpRequest
	{
		private final NameValueCollection m_serverVariables = new NameValueCollection();

		public NameValueCollection get_ServerVariables()
		{
			return m_serverVariables;
		}
	}
}
