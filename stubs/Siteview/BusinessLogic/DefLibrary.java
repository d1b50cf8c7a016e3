// Stand-in for the application server's definition library: definitions by class and id or name; what it does
// not hold itself it asks of the definition repository it is given.
package Siteview.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

import Siteview.DefRequest;
import Siteview.IAdr;
import Siteview.IDefinition;

public class DefLibrary
{
	private final List<Object[]> m_defs = new ArrayList<>();
	private IAdr m_adr;

	public void Add(String strClassName, IDefinition def)
	{
		m_defs.add(new Object[] { strClassName, def });
	}

	public void set_Adr(IAdr adr)
	{
		m_adr = adr;
	}

	public IDefinition GetDefinition(DefRequest request)
	{
		for (Object[] d : m_defs)
		{
			IDefinition def = (IDefinition)d[1];
			if (d[0].equals(request.get_ClassName()) && (request.get_Id() != null ? request.get_Id().equals(def.get_Id()) : def.get_Name().equals(request.get_Name())))
				return def;
		}
		if (m_adr == null)
			return null;
		return request.get_Id() != null
			? m_adr.GetDefinitionById(16, "GLOBAL", request.get_ClassName(), request.get_Id(), false)
			: m_adr.GetDefinition(16, "GLOBAL", request.get_ClassName(), request.get_Name(), false);
	}

	public BusinessObjectDef GetBusObDefByStorageName(String strStorageName)
	{
		for (Object[] d : m_defs)
			if (d[1] instanceof BusinessObjectDef && ((BusinessObjectDef)d[1]).get_StorageName().equals(strStorageName))
				return (BusinessObjectDef)d[1];
		return null;
	}
}
