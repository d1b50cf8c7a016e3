// Stand-in for .NET's System.Xml.Serialization.IXmlSerializable.
package system.Xml.Serialization;

import system.Xml.Schema.XmlSchema;
import system.Xml.XmlReader;
import system.Xml.XmlWriter;

public interface IXmlSerializable
{
	XmlSchema GetSchema();

	void ReadXml(XmlReader reader);

	void WriteXml(XmlWriter writer);
}
