// Stand-in for the application server's definition repository (the IAdr): it holds definitions by module, class,
// id and name, makes new ones of the types registered with it, and hands out and stores copies, made through the
// definitions' own XML, so that an edited copy reaches the repository only when it is updated.
package Siteview.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Siteview.IAdr;
import Siteview.IDefinition;
import Siteview.ModuleInfo;
import Siteview.PlaceHolder;
import Siteview.ResourceInfo;
import Siteview.SerializableDef;
import Siteview.SiteviewException;

import system.Collections.ICollection;

public class ApplicationDefinitionRepository implements IAdr
{
	private static final class Entry
	{
		String module;
		String className;
		SerializableDef def;
	}

	private final Map<String, Class<? extends SerializableDef>> m_types = new HashMap<>();
	private final List<Entry> m_entries = new ArrayList<>();
	private final system.Collections.ArrayList m_modules = new system.Collections.ArrayList();

	public void RegisterType(String strClassName, Class<? extends SerializableDef> type)
	{
		m_types.put(strClassName, type);
	}

	public void RegisterModule(ModuleInfo module)
	{
		m_modules.Add(module);
	}

	public ICollection get_RegisteredModules()
	{
		return m_modules;
	}

	/** Stores a copy of the definition in the module, under the class name it was registered with. */
	public void AddDefinition(String strModule, SerializableDef def)
	{
		for (Map.Entry<String, Class<? extends SerializableDef>> t : m_types.entrySet())
			if (t.getValue() == def.getClass())
			{
				Entry e = Find(t.getKey(), def.get_Id(), null);
				if (e == null)
				{
					e = new Entry();
					e.className = t.getKey();
					m_entries.add(e);
				}
				e.module = strModule;
				e.def = Copy(def);
				return;
			}
		throw new SiteviewException("The type " + def.getClass().getName() + " is not registered", "ApplicationDefinitionRepository.AddDefinition");
	}

	private Entry Find(String strClassName, String strId, String strName)
	{
		for (Entry e : m_entries)
			if (e.className.equals(strClassName) && (strId == null || strId.equals(e.def.get_Id())) && (strName == null || strName.equals(e.def.get_Name())))
				return e;
		return null;
	}

	private SerializableDef New(String strClassName)
	{
		Class<? extends SerializableDef> type = m_types.get(strClassName);
		if (type == null)
			throw new SiteviewException("No type is registered for " + strClassName, "ApplicationDefinitionRepository.New");
		try
		{
			return type.getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new SiteviewException("Cannot create " + strClassName, "ApplicationDefinitionRepository.New", e);
		}
	}

	private SerializableDef Copy(SerializableDef def)
	{
		SerializableDef copy;
		try
		{
			copy = def.getClass().getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new SiteviewException("Cannot copy " + def.getClass().getName(), "ApplicationDefinitionRepository.Copy", e);
		}
		copy.FromXml(def.ToXml());
		return copy;
	}

	private static IDefinition DefOf(Entry e)
	{
		return e == null ? null : e.def;
	}

	public IDefinition CreateDefinitionForEditing(int scope, String scopeOwner, String strClassName)
	{
		return New(strClassName);
	}

	public IDefinition GetDefinition(int scope, String scopeOwner, String strClassName, String strName, boolean bThrow)
	{
		return DefOf(Find(strClassName, null, strName));
	}

	public IDefinition GetDefinitionById(int scope, String scopeOwner, String strClassName, String strId, boolean bThrow)
	{
		return DefOf(Find(strClassName, strId, null));
	}

	public IDefinition GetDefinitionForEditingById(int scope, String scopeOwner, String strPerspective, String strClassName, String strId, boolean bThrow)
	{
		Entry e = Find(strClassName, strId, null);
		return e == null ? null : Copy(e.def);
	}

	public ICollection GetDefinitionPlaceHolderList(int scope, String scopeOwner, String strClassName)
	{
		system.Collections.ArrayList list = new system.Collections.ArrayList();
		for (Entry e : m_entries)
			if (e.className.equals(strClassName))
				list.Add(new PlaceHolder(e.def.get_Id(), e.def.get_Name()));
		return list;
	}

	public ICollection GetModuleDefinitionPlaceHolderList(int scope, String scopeOwner, String strPerspective, String strClassName, String strModule)
	{
		system.Collections.ArrayList list = new system.Collections.ArrayList();
		for (Entry e : m_entries)
			if (e.className.equals(strClassName) && e.module.equals(strModule))
				list.Add(new PlaceHolder(e.def.get_Id(), e.def.get_Name()));
		return list;
	}

	public IDefinition GetInternalDefinition(String strClassName, String strName)
	{
		return DefOf(Find(strClassName, null, strName));
	}

	/** Finds the definition whose qualified name, "<module>.<kind>.<name>", the resource names. */
	public IDefinition GetInternalDefinition(String strClassName, ResourceInfo resource)
	{
		String qualified = resource.get_Name();
		for (Entry e : m_entries)
			if (e.className.equals(strClassName) && qualified.startsWith(e.module + ".") && qualified.endsWith("." + e.def.get_Name()))
				return e.def;
		return null;
	}

	public void UpdateDefinition(IDefinition def)
	{
		Entry e = null;
		for (Entry x : m_entries)
			if (x.def.get_Id().equals(def.get_Id()) && x.def.getClass() == def.getClass())
				e = x;
		AddDefinition(e == null ? "" : e.module, (SerializableDef)def);
	}

	public void DeleteDefinition(IDefinition def)
	{
		m_entries.removeIf(e -> e.def.get_Id().equals(def.get_Id()) && e.def.getClass() == def.getClass());
	}
}
