// Stand-in for .NET's System.Xml.XmlAttributeCollection: a missing attribute reads as null.
package system.Xml;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlAttributeCollection
{
	private final NamedNodeMap m_attributes;

	XmlAttributeCollection(NamedNodeMap attributes)
	{
		m_attributes = attributes;
	}

	public XmlNode get_ItemOf(String name)
	{
		Node attr = m_attributes == null ? null : m_attributes.getNamedItem(name);
		return attr == null ? null : new XmlNode(attr);
	}
}
