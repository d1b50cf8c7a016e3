// Stand-in for .NET's System.ArgumentException.
package system;

public class ArgumentException extends Exception
{
	private final String m_paramName;

	public ArgumentException(String message)
	{
		this(message, null);
	}

	public ArgumentException(String message, String paramName)
	{
		super(paramName == null ? message : message + " (" + paramName + ")");
		m_paramName = paramName;
	}

	public String get_ParamName()
	{
		return m_paramName;
	}
}
