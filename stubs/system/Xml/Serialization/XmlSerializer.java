// Stand-in for .NET's System.Xml.Serialization.XmlSerializer: writes and reads the String get_/set_ properties of
// a type as child elements of an element named after the type; a null object is written with nil="true".
package system.Xml.Serialization;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import system.Type;
import system.Xml.XmlReader;
import system.Xml.XmlWriter;

public class XmlSerializer
{
	private final Class<?> m_class;

	public XmlSerializer(Type type)
	{
		m_class = type.get_Class();
	}

	private Map<String, Method[]> Properties()
	{
		// Sorted by name, so elements come out in alphabetical order, not in the declaration order
		// .NET's XmlSerializer uses.
		Map<String, Method[]> props = new TreeMap<>();
		for (Method get : m_class.getMethods())
		{
			if (!get.getName().startsWith("get_") || get.getParameterCount() != 0 || get.getReturnType() != String.class)
				continue;
			String name = get.getName().substring(4);
			try
			{
				props.put(name, new Method[] { get, m_class.getMethod("set_" + name, String.class) });
			}
			catch (NoSuchMethodException e)
			{
				// read-only properties are not serialized
			}
		}
		return props;
	}

	public void Serialize(XmlWriter writer, Object o)
	{
		writer.WriteStartElement(m_class.getSimpleName());
		if (o == null)
			writer.WriteAttributeString("nil", "true");
		else
		{
			for (Map.Entry<String, Method[]> p : Properties().entrySet())
			{
				Object value = Invoke(p.getValue()[0], o);
				if (value != null)
					writer.WriteElementString(p.getKey(), (String)value);
			}
		}
		writer.WriteEndElement();
	}

	public Object Deserialize(XmlReader reader)
	{
		if (reader.get_IsEmptyElement() && "true".equals(reader.GetAttribute("nil")))
		{
			reader.ReadStartElement(m_class.getSimpleName());
			return null;
		}
		Object o;
		try
		{
			o = m_class.getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new system.Exception("Cannot create " + m_class.getName(), e);
		}
		boolean empty = reader.get_IsEmptyElement();
		reader.ReadStartElement(m_class.getSimpleName());
		if (empty)
			return o;
		Map<String, Method[]> props = Properties();
		while (reader.get_NodeType() == XmlReader.Element)
		{
			Method[] p = props.get(reader.get_Name());
			String value = reader.ReadElementContentAsString(reader.get_Name(), "");
			if (p != null)
				Invoke(p[1], o, value);
		}
		reader.ReadEndElement();
		return o;
	}

	private static Object Invoke(Method m, Object target, Object... args)
	{
		try
		{
			return m.invoke(target, args);
		}
		catch (ReflectiveOperationException e)
		{
			throw new system.Exception("Cannot call " + m.getName(), e);
		}
	}
}
