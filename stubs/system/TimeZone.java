// Stand-in for .NET's System.TimeZone, over java.util.TimeZone.
package system;

public final class TimeZone
{
	private final java.util.TimeZone m_zone;

	private TimeZone(java.util.TimeZone zone)
	{
		m_zone = zone;
	}

	public static TimeZone get_CurrentTimeZone()
	{
		return new TimeZone(java.util.TimeZone.getDefault());
	}

	@Override
	public String toString()
	{
		return m_zone.getID();
	}
}
