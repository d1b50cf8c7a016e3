// Stand-in for the framework's Siteview.SiteviewException: an error with the place it came from.
package Siteview;

public class SiteviewException extends system.Exception
{
	private final String m_strSource;

	public SiteviewException(String message, String source)
	{
		this(message, source, null);
	}

	public SiteviewException(String message, String source, Throwable inner)
	{
		super(message, inner);
		m_strSource = source;
	}

	public String get_Source()
	{
		return m_strSource;
	}
}
