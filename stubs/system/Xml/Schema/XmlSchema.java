// Stand-in for .NET's System.Xml.Schema.XmlSchema: no schema is ever built here.
package system.Xml.Schema;

public final class XmlSchema
{
}
