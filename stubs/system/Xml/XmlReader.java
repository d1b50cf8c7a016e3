// Stand-in for .NET's System.Xml.XmlReader, over StAX: a forward-only reader positioned on one node at a time.
package system.Xml;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import system.DateTime;

public class XmlReader
{
	/** .NET's XmlNodeType values for the nodes this reader yields. */
	public static final int None = 0, Element = 1, Text = 3, EndElement = 15;

	private static final class Node
	{
		int type;
		String name;
		String text;
		boolean empty;
		Map<String, String> attributes = new HashMap<>();
	}

	/**
	 * The whole input is parsed up front into this list, and m_pos starts at 0 on the first
	 * element, whereas .NET's reader starts before it with NodeType None until Read is called.
	 */
	private final List<Node> m_nodes = new ArrayList<>();
	private int m_pos;

	protected XmlReader(Reader input)
	{
		try
		{
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(input);
			Node pendingStart = null;
			while (r.hasNext())
			{
				// Comments and processing instructions are dropped, and CDATA comes out as Text;
				// .NET reports each as its own node type.
				int ev = r.next();
				if (ev == XMLStreamConstants.START_ELEMENT)
				{
					Node n = new Node();
					n.type = Element;
					n.name = r.getLocalName();
					for (int i = 0; i < r.getAttributeCount(); i++)
						n.attributes.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
					m_nodes.add(n);
					pendingStart = n;
				}
				else if (ev == XMLStreamConstants.END_ELEMENT)
				{
					if (pendingStart != null)
						pendingStart.empty = true;
					else
					{
						Node n = new Node();
						n.type = EndElement;
						n.name = r.getLocalName();
						m_nodes.add(n);
					}
					pendingStart = null;
				}
				else if (ev == XMLStreamConstants.CHARACTERS || ev == XMLStreamConstants.CDATA)
				{
					// Whitespace-only text is never reported, whereas .NET yields Whitespace nodes
					// by default.
					if (r.isWhiteSpace())
						continue;
					Node n = new Node();
					n.type = Text;
					n.text = r.getText();
					m_nodes.add(n);
					pendingStart = null;
				}
			}
		}
		catch (XMLStreamException e)
		{
			throw new system.Exception("Cannot read XML: " + e.getMessage(), e);
		}
	}

	public static XmlReader Create(Reader input)
	{
		return new XmlReader(input);
	}

	private Node Current()
	{
		return m_pos < m_nodes.size() ? m_nodes.get(m_pos) : null;
	}

	public int get_NodeType()
	{
		Node n = Current();
		return n == null ? None : n.type;
	}

	public String get_Name()
	{
		Node n = Current();
		return n == null || n.name == null ? "" : n.name;
	}

	public boolean get_IsEmptyElement()
	{
		Node n = Current();
		return n != null && n.type == Element && n.empty;
	}

	public String GetAttribute(String name)
	{
		Node n = Current();
		return n == null ? null : n.attributes.get(name);
	}

	public boolean Read()
	{
		m_pos++;
		return m_pos < m_nodes.size();
	}

	private void Expect(int type, String name)
	{
		Node n = Current();
		if (n == null || n.type != type || (name != null && !name.equals(n.name)))
			throw new system.Xml.XmlException("Expected " + (type == Element ? "element" : "end of element") + " '" + name + "' but found " + (n == null ? "the end of the input" : "'" + (n.name == null ? n.text : n.name) + "'"));
	}

	public void ReadStartElement(String name)
	{
		Expect(Element, name);
		Read();
	}

	public void ReadEndElement()
	{
		Expect(EndElement, null);
		Read();
	}

	public String ReadContentAsString()
	{
		StringBuilder sb = new StringBuilder();
		while (Current() != null && Current().type == Text)
		{
			sb.append(Current().text);
			Read();
		}
		return sb.toString();
	}

	public String ReadElementContentAsString(String name, String ns)
	{
		Expect(Element, name);
		if (Current().empty)
		{
			Read();
			return "";
		}
		Read();
		String value = ReadContentAsString();
		ReadEndElement();
		return value;
	}

	public boolean ReadElementContentAsBoolean(String name, String ns)
	{
		String value = ReadElementContentAsString(name, ns).trim();
		if (value.equals("true") || value.equals("1"))
			return true;
		if (value.equals("false") || value.equals("0"))
			return false;
		throw new system.Xml.XmlException("'" + value + "' is not a boolean in element '" + name + "'");
	}

	public DateTime ReadElementContentAsDateTime(String name, String ns)
	{
		return DateTime.Parse(ReadElementContentAsString(name, ns));
	}
}
