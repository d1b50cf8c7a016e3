// Stand-in for the framework's BusinessObject: a record of a business object definition, with a new RecID, its
// field values and the objects related to it by relationship name.
package Siteview.BusinessLogic;

import java.util.HashMap;
import java.util.Map;

import Siteview.GuidUtils;

public class BusinessObject
{
	private final BusinessObjectDef m_def;
	private final Map<String, Object> m_values = new HashMap<>();
	private final Map<String, Relationship> m_relationships = new HashMap<>();

	public BusinessObject(BusinessObjectDef def)
	{
		m_def = def;
		m_values.put("RecID", GuidUtils.CreateGuid());
	}

	Object Value(String fieldName)
	{
		return m_values.get(fieldName);
	}

	void SetValue(String fieldName, Object value)
	{
		m_values.put(fieldName, value);
	}

	public BusinessObjectDef get_Def()
	{
		return m_def;
	}

	public String get_Name()
	{
		return m_def.get_Name();
	}

	public String get_Id()
	{
		return m_values.get("RecID").toString();
	}

	public Field GetField(String name)
	{
		FieldDef f = m_def.GetField(name);
		return f == null ? null : new Field(this, f);
	}

	public Field GetFieldById(String id)
	{
		FieldDef f = m_def.GetFieldById(id);
		return f == null ? null : new Field(this, f);
	}

	public Field GetAnnotatedField(String annotation)
	{
		FieldDef f = m_def.GetAnnotatedField(annotation);
		return f == null ? null : new Field(this, f);
	}

	public void AddRelated(String relationshipName, BusinessObject busOb)
	{
		m_relationships.computeIfAbsent(relationshipName, k -> new Relationship()).get_BusinessObjects().add(busOb);
	}

	public Relationship GetRelationship(String name)
	{
		return m_relationships.get(name);
	}
}
