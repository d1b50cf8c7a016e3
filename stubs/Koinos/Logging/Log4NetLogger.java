// Stand-in for Koinos.Logging.Log4NetLogger, over java.util.logging.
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
		Level l = level == LogLevel.DEBUG ? Level.FINE : level == LogLevel.INFO ? Level.INFO : level == LogLevel.WARN ? Level.WARNING : Level.SEVERE;
		LOG.log(l, message);
	}

	public void LogMsg(Throwable e)
	{
		LOG.log(Level.SEVERE, e.getMessage(), e);
	}
}
