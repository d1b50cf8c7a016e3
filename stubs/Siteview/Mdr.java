// Stand-in for the application server's metadata repository (an IMdr): it keeps the XML of each definition and
// makes the definition through the first registered factory that can create its type.
package Siteview;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import system.Collections.ICollection;

public class Mdr implements IMdr
{
	private final List<IMdrFactory> m_factories = new ArrayList<>();
	/** Type, then name, then the definition's id and XML. */
	private final Map<String, Map<String, String[]>> m_defs = new LinkedHashMap<>();

	/** Keeps a definition's XML under its type and its Name and ID core properties. */
	public void AddDefinitionXml(String strType, String strXml)
	{
		DefSerializer serial = DefSerializer.Parse(strXml);
		String[] name = new String[] { "" };
		String[] id = new String[] { "" };
		serial.GetCoreProperty("Name", name);
		serial.GetCoreProperty("ID", id);
		m_defs.computeIfAbsent(strType, k -> new LinkedHashMap<>()).put(name[0], new String[] { id[0], strXml });
	}

	private IDefinition Create(String strType, String strXml)
	{
		for (IMdrFactory factory : new ArrayList<>(m_factories))
			if (factory.CanCreateDefinition(strType))
				return factory.CreateDefinition(strType, strXml);
		throw new SiteviewException("No registered factory creates " + strType, "Mdr.Create");
	}

	public ICollection GetAllDefObjects(String strType)
	{
		system.Collections.ArrayList all = new system.Collections.ArrayList();
		for (String[] def : m_defs.getOrDefault(strType, Map.of()).values())
			all.Add(Create(strType, def[1]));
		return all;
	}

	public IDefinition GetDefinitionObject(String strType, String strName)
	{
		String[] def = m_defs.getOrDefault(strType, Map.of()).get(strName);
		return def == null ? null : Create(strType, def[1]);
	}

	public IDefinition GetDefinitionObjectById(String strType, String strId)
	{
		for (String[] def : m_defs.getOrDefault(strType, Map.of()).values())
			if (def[0].equals(strId))
				return Create(strType, def[1]);
		return null;
	}

	public ICollection GetPlaceHolderList(String strType)
	{
		system.Collections.ArrayList list = new system.Collections.ArrayList();
		for (Map.Entry<String, String[]> e : m_defs.getOrDefault(strType, Map.of()).entrySet())
			list.Add(new PlaceHolder(e.getValue()[0], e.getKey()));
		return list;
	}

	public void RegisterFactory(IMdrFactory factory)
	{
		if (!m_factories.contains(factory))
			m_factories.add(factory);
	}

	public void UnregisterFactory(IMdrFactory factory)
	{
		m_factories.remove(factory);
	}
}
