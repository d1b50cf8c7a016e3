// Stand-in for .NET's System.Xml.XmlNode, over a DOM node.
package system.Xml;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import system.Collections.ArrayList;

public class XmlNode
{
	private final Node m_node;

	XmlNode(Node node)
	{
		m_node = node;
	}

	public ArrayList get_ChildNodes()
	{
		// A snapshot, not .NET's live node list.
		ArrayList children = new ArrayList();
		NodeList list = m_node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			children.Add(new XmlNode(list.item(i)));
		return children;
	}

	public XmlAttributeCollection get_Attributes()
	{
		// Never null, though .NET gives null for nodes other than elements.
		return new XmlAttributeCollection(m_node.getAttributes());
	}

	public XmlNode SelectSingleNode(String xpath)
	{
		try
		{
			Node found = (Node)XPathFactory.newInstance().newXPath().evaluate(xpath, m_node, XPathConstants.NODE);
			return found == null ? null : new XmlNode(found);
		}
		catch (XPathExpressionException e)
		{
			throw new system.Exception("Bad XPath expression: " + xpath, e);
		}
	}

	public String get_InnerText()
	{
		return m_node.getTextContent();
	}

	public String get_Value()
	{
		return m_node.getNodeValue();
	}
}
