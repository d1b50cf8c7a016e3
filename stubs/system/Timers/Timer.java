// Stand-in for .NET's System.Timers.Timer, over java.util.Timer.
package system.Timers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public final class Timer
{
	private final long m_interval;
	private final List<ElapsedEventHandler> m_handlers = new ArrayList<>();
	private java.util.Timer m_timer;

	public Timer(double interval)
	{
		// Fractions are truncated; an interval of zero or less, which .NET rejects, just leaves
		// the timer off.
		m_interval = (long)interval;
	}

	public void add_Elapsed(ElapsedEventHandler handler)
	{
		m_handlers.add(handler);
	}

	public void set_Enabled(boolean enabled)
	{
		if (m_timer != null)
			m_timer.cancel();
		m_timer = null;
		if (enabled && m_interval > 0)
		{
			m_timer = new java.util.Timer(true);
			m_timer.schedule(new TimerTask()
			{
				public void run()
				{
					for (ElapsedEventHandler h : m_handlers)
						h.Invoke(Timer.this, new ElapsedEventArgs());
				}
			}, m_interval, m_interval);
		}
	}
}
