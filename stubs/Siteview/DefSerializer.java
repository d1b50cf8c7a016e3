// Stand-in for the framework's Siteview.DefSerializer: the XML of one definition. Core properties are attributes
// of its element, general properties are child elements (by key, or by group and key), a sub-serializer is a child
// element of its own, and cargo is handed on to sub-serializers. A serializer made by Create writes and makes
// missing sub-serializers; one made by Parse only reads.
package Siteview;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import system.Collections.DictionaryEntry;
import system.Collections.Hashtable;
import system.Collections.IEnumerator;

public class DefSerializer
{
	private final Element m_element;
	private final boolean m_bWriting;
	private final Map<String, Object> m_cargo;

	private DefSerializer(Element element, boolean bWriting, Map<String, Object> cargo)
	{
		m_element = element;
		m_bWriting = bWriting;
		m_cargo = cargo;
	}

	public static DefSerializer Create(String rootName)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(doc.createElement(rootName));
			return new DefSerializer(doc.getDocumentElement(), true, new HashMap<>());
		}
		catch (Exception e)
		{
			throw new SiteviewException("Cannot create a serializer: " + e.getMessage(), "DefSerializer.Create", e);
		}
	}

	public static DefSerializer Parse(String xml)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			return new DefSerializer(doc.getDocumentElement(), false, new HashMap<>());
		}
		catch (Exception e)
		{
			throw new SiteviewException("Cannot read the definition XML: " + e.getMessage(), "DefSerializer.Parse", e);
		}
	}

	public String ToXml()
	{
		try
		{
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(m_element), new StreamResult(sw));
			return sw.toString();
		}
		catch (Exception e)
		{
			throw new SiteviewException("Cannot write the definition XML: " + e.getMessage(), "DefSerializer.ToXml", e);
		}
	}

	public void StoreCargo(String key, Object value)
	{
		m_cargo.put(key, value);
	}

	public Object RetrieveCargo(String key)
	{
		return m_cargo.get(key);
	}

	private static Element Child(Element parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element)n;
		return null;
	}

	private static Element MakeChild(Element parent, String name)
	{
		Element child = Child(parent, name);
		if (child == null)
		{
			child = parent.getOwnerDocument().createElement(name);
			parent.appendChild(child);
		}
		return child;
	}

	public boolean GetCoreProperty(String key, String[] value)
	{
		if (!m_element.hasAttribute(key))
			return false;
		value[0] = m_element.getAttribute(key);
		return true;
	}

	public void SetCoreProperty(String key, String value)
	{
		m_element.setAttribute(key, value == null ? "" : value);
	}

	public boolean GetGeneralProperty(String key, String[] value)
	{
		Element e = Child(m_element, key);
		if (e == null)
			return false;
		value[0] = e.getTextContent();
		return true;
	}

	public boolean GetGeneralProperty(String group, String key, String[] value)
	{
		Element g = Child(m_element, group);
		Element e = g == null ? null : Child(g, key);
		if (e == null)
			return false;
		value[0] = e.getTextContent();
		return true;
	}

	/** A missing flag reads as false. */
	public boolean GetGeneralProperty(String group, String key, Boolean[] value)
	{
		String[] text = new String[1];
		boolean found = GetGeneralProperty(group, key, text);
		value[0] = found && Boolean.parseBoolean(text[0].trim());
		return found;
	}

	public void SetGeneralProperty(String key, String value)
	{
		MakeChild(m_element, key).setTextContent(value == null ? "" : value);
	}

	public void SetGeneralProperty(String group, String key, String value)
	{
		MakeChild(MakeChild(m_element, group), key).setTextContent(value == null ? "" : value);
	}

	public void SetGeneralProperty(String group, String key, Boolean value)
	{
		SetGeneralProperty(group, key, String.valueOf(Boolean.TRUE.equals(value)));
	}

	public boolean GetGeneralSubSerializer(String key, DefSerializer[] serial)
	{
		Element e = m_bWriting ? MakeChild(m_element, key) : Child(m_element, key);
		if (e == null)
			return false;
		serial[0] = new DefSerializer(e, m_bWriting, m_cargo);
		return true;
	}

	/**
	 * Reads the list element's items into a table from each item's first attribute to its second.
	 * A missing list gives an empty table when bCreateEmpty is set, else null.
	 */
	public boolean GetGeneralStringPairList(String listKey, String itemKey, String keyAttr, String valueAttr, Hashtable[] table, boolean bCreateEmpty)
	{
		Element list = Child(m_element, listKey);
		table[0] = (list != null || bCreateEmpty) ? new Hashtable() : null;
		if (list == null)
			return false;
		for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(itemKey))
				table[0].set_Item(((Element)n).getAttribute(keyAttr), ((Element)n).getAttribute(valueAttr));
		return true;
	}

	public void SetGeneralStringPairList(String listKey, String itemKey, String keyAttr, String valueAttr, Hashtable table)
	{
		Element list = MakeChild(m_element, listKey);
		while (list.getFirstChild() != null)
			list.removeChild(list.getFirstChild());
		for (IEnumerator en = table.GetEnumerator(); en.MoveNext();)
		{
			DictionaryEntry entry = (DictionaryEntry)en.get_Current();
			Element item = list.getOwnerDocument().createElement(itemKey);
			item.setAttribute(keyAttr, String.valueOf(entry.get_Key()));
			item.setAttribute(valueAttr, String.valueOf(entry.get_Value()));
			list.appendChild(item);
		}
	}
}
