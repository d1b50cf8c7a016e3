// Stand-in for .NET's System.Timers.ElapsedEventArgs.
package system.Timers;

public final class ElapsedEventArgs
{
}
