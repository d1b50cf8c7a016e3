// Stand-in for .NET's System.Xml.XmlTextWriter: an XmlWriter onto a text writer.
package system.Xml;

import system.IO.StringWriter;

public class XmlTextWriter extends XmlWriter
{
	public XmlTextWriter(StringWriter output)
	{
		super(output);
	}
}
