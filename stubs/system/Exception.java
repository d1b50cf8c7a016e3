// Stand-in for .NET's System.Exception, over the JDK: unchecked, so the code's catch blocks work as in .NET.
package system;

public class Exception extends RuntimeException
{
	public Exception(String message)
	{
		super(message);
	}

	public Exception(String message, Throwable inner)
	{
		super(message, inner);
	}
}
