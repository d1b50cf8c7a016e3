// Stand-in for .NET's System.IntPtr: a native handle, which nothing here opens.
package system;

public final class IntPtr
{
}
