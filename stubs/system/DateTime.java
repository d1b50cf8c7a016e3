// Stand-in for .NET's System.DateTime, over java.time.LocalDateTime.
package system;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public final class DateTime implements Comparable<DateTime>
{
	public static final DateTime MinValue = new DateTime(LocalDateTime.of(1, 1, 1, 0, 0));

	private final LocalDateTime m_value;

	public DateTime(LocalDateTime value)
	{
		m_value = value;
	}

	public static DateTime get_Now()
	{
		return new DateTime(LocalDateTime.now());
	}

	public static DateTime Parse(String s)
	{
		// Takes only ISO-8601 date-time text; .NET's Parse also reads culture-specific formats and
		// dates alone.
		return new DateTime(LocalDateTime.parse(s.trim()));
	}

	public DateTime AddMinutes(int minutes)
	{
		return new DateTime(m_value.plusMinutes(minutes));
	}

	public TimeSpan Subtract(DateTime other)
	{
		return new TimeSpan(ChronoUnit.MICROS.between(other.m_value, m_value) / 1_000.0);
	}

	public int CompareTo(DateTime other)
	{
		return m_value.compareTo(other.m_value);
	}

	@Override
	public int compareTo(DateTime other)
	{
		return CompareTo(other);
	}

	@Override
	public String toString()
	{
		return m_value.toString();
	}
}
