// Stand-in for .NET's System.Resources.MissingManifestResourceException.
package system.Resources;

public class MissingManifestResourceException extends system.Exception
{
	public MissingManifestResourceException(String message)
	{
		super(message);
	}
}
