// Stand-in for .NET's System.Xml.XmlWriter, over a StAX XMLStreamWriter; it writes a fragment, with no declaration.
package system.Xml;

import java.io.Writer;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import system.DateTime;

public class XmlWriter
{
	private final XMLStreamWriter m_writer;

	protected XmlWriter(Writer output)
	{
		try
		{
			m_writer = XMLOutputFactory.newInstance().createXMLStreamWriter(output);
		}
		catch (XMLStreamException e)
		{
			throw new system.Exception("Cannot create the XML writer", e);
		}
	}

	public static XmlWriter Create(Writer output)
	{
		return new XmlWriter(output);
	}

	private interface Step
	{
		void Run() throws XMLStreamException;
	}

	private void Do(Step step)
	{
		try
		{
			step.Run();
		}
		catch (XMLStreamException e)
		{
			throw new system.Exception("Cannot write XML: " + e.getMessage(), e);
		}
	}

	public void WriteStartElement(String name)
	{
		Do(() -> m_writer.writeStartElement(name));
	}

	public void WriteEndElement()
	{
		Do(() -> m_writer.writeEndElement());
	}

	public void WriteAttributeString(String name, String value)
	{
		Do(() -> m_writer.writeAttribute(name, value == null ? "" : value));
	}

	public void WriteString(String text)
	{
		Do(() -> m_writer.writeCharacters(text == null ? "" : text));
	}

	public void WriteElementString(String name, String value)
	{
		WriteStartElement(name);
		WriteString(value);
		WriteEndElement();
	}

	public void WriteValue(String value)
	{
		WriteString(value);
	}

	public void WriteValue(boolean value)
	{
		WriteString(Boolean.toString(value));
	}

	public void WriteValue(DateTime value)
	{
		WriteString(value.toString());
	}

	public void Flush()
	{
		Do(() -> m_writer.flush());
	}

	public void Close()
	{
		// StAX's close neither ends open elements nor closes the output writer, as .NET's Close
		// does.
		Do(() -> m_writer.close());
	}
}
