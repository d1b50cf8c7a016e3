// Stand-in for .NET's System.Diagnostics.Trace, over java.util.logging.
package system.Diagnostics;

import java.util.logging.Logger;

public final class Trace
{
	private static final Logger LOG = Logger.getLogger("Trace");

	private Trace()
	{
	}

	public static void WriteLine(String message)
	{
		LOG.fine(message);
	}
}
