// Stand-in for .NET's System.Xml.XmlDocument, over DOM; LoadXml drops whitespace-only text as .NET does.
package system.Xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XmlDocument
{
	private Document m_doc;

	public void LoadXml(String xml)
	{
		try
		{
			m_doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		}
		catch (Exception e)
		{
			throw new system.Exception("Cannot load XML: " + e.getMessage(), e);
		}
		DropWhitespace(m_doc.getDocumentElement());
	}

	private static void DropWhitespace(Node node)
	{
		for (Node child = node.getFirstChild(); child != null;)
		{
			Node next = child.getNextSibling();
			// Unlike .NET, this drops whitespace even under xml:space="preserve".
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty())
				node.removeChild(child);
			else
				DropWhitespace(child);
			child = next;
		}
	}

	public XmlNode get_DocumentElement()
	{
		// Before LoadXml this throws NullPointerException; .NET returns null.
		return new XmlNode(m_doc.getDocumentElement());
	}
}
