// Stand-in for Koinos.Logging.Log4NetLogger, over java.util.logging; DEBUG goes out as FINE.
package Koinos.Logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log4NetLogger
{
	private static final Logger LOG = Logger.getLogger("Koinos");

	public Log4NetLogger(boolean enabled)
	{
	}

	public void LogMsg(LogLevel level, String message)
	{
		LOG.log(Level.FINE, message);
	}

	public void LogMsg(Throwable e)
	{
		LOG.log(Level.SEVERE, e.getMessage(), e);
	}
}
