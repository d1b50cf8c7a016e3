// Stand-in for .NET's System.ArgumentException.
package system;

public class ArgumentException extends Exception
{
	public ArgumentException(String message, String paramName)
	{
		// The parameter name is only folded into the message; .NET also keeps it as ParamName.
		super(paramName == null ? message : message + " (" + paramName + ")");
	}
}
