// Stand-in for .NET's System.Threading.Thread: the current principal is kept per thread and starts unauthenticated.
package system.Threading;

import java.util.Locale;

import system.Security.Principal.IIdentity;
import system.Security.Principal.IPrincipal;

public final class Thread
{
	private static final IPrincipal UNAUTHENTICATED = () -> new IIdentity()
	{
		public String get_AuthenticationType()
		{
			return "";
		}

		public boolean get_IsAuthenticated()
		{
			return false;
		}

		public String get_Name()
		{
			return "";
		}
	};

	private static final ThreadLocal<IPrincipal> PRINCIPAL = ThreadLocal.withInitial(() -> UNAUTHENTICATED);

	private Thread()
	{
	}

	public static IPrincipal get_CurrentPrincipal()
	{
		return PRINCIPAL.get();
	}

	public static void set_CurrentPrincipal(IPrincipal principal)
	{
		PRINCIPAL.set(principal);
	}

	public static Thread get_CurrentThread()
	{
		// A new object on each call; .NET returns one Thread per thread.
		return new Thread();
	}

	public Locale get_CurrentCulture()
	{
		return Locale.getDefault();
	}

	public static void Sleep(int milliseconds)
	{
		try
		{
			java.lang.Thread.sleep(milliseconds);
		}
		catch (InterruptedException e)
		{
			// The sleep ends early on interrupt; .NET throws ThreadInterruptedException.
			java.lang.Thread.currentThread().interrupt();
		}
	}
}
