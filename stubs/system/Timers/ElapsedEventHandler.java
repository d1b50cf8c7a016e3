// Stand-in for .NET's System.Timers.ElapsedEventHandler: a static method called with the sender and its arguments.
package system.Timers;

import java.lang.reflect.Method;

public final class ElapsedEventHandler
{
	private final Method m_method;

	public ElapsedEventHandler(Method method)
	{
		m_method = method;
	}

	void Invoke(Object sender, ElapsedEventArgs e)
	{
		try
		{
			m_method.invoke(null, sender, e);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new system.Exception("Timer handler failed", ex);
		}
	}
}
