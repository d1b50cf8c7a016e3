// Stand-in for .NET's System.Convert.
package system;

public final class Convert
{
	private Convert()
	{
	}

	public static int ToInt32(String value)
	{
		if (value == null)
			return 0;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			// Bad format and overflow both give a plain Exception here; .NET throws
			// FormatException or OverflowException.
			throw new Exception("Input string was not in a correct format: " + value, e);
		}
	}
}
