// Stand-in for the application server's business object store: the records of each business object, in memory.
package Siteview.BusinessLogic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusObService
{
	private final Map<String, List<BusinessObject>> m_objects = new LinkedHashMap<>();

	public void Add(BusinessObject busOb)
	{
		m_objects.computeIfAbsent(busOb.get_Name(), k -> new ArrayList<>()).add(busOb);
	}

	public List<BusinessObject> GetBusinessObjects(String strBusObName)
	{
		return new ArrayList<>(m_objects.getOrDefault(strBusObName, List.of()));
	}

	public void DeleteBusinessObject(String strBusObName, String strId)
	{
		m_objects.getOrDefault(strBusObName, new ArrayList<>()).removeIf(b -> b.get_Id().equals(strId));
	}
}
