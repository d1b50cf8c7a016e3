// Stand-in for the framework's Relationship: the business objects related to one business object; the first is
// the current one.
package Siteview.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

public class Relationship
{
	private final List<BusinessObject> m_objects = new ArrayList<>();

	List<BusinessObject> get_BusinessObjects()
	{
		return m_objects;
	}

	public BusinessObject get_CurrentBusinessObject()
	{
		return m_objects.isEmpty() ? null : m_objects.get(0);
	}
}
