// Stand-in for .NET's System.TimeSpan.
package system;

public final class TimeSpan
{
	private final double m_milliseconds;

	/**
	 * The argument is milliseconds, not ticks.
	 */
	public TimeSpan(double milliseconds)
	{
		m_milliseconds = milliseconds;
	}

	public double get_TotalMilliseconds()
	{
		return m_milliseconds;
	}
}
