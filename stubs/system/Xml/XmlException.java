// Stand-in for .NET's System.Xml.XmlException.
package system.Xml;

public class XmlException extends system.Exception
{
	public XmlException(String message)
	{
		super(message);
	}
}
