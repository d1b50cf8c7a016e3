// Stand-in for the framework's BusinessObjectDef: a business object's fields, RecID first, and its storage name.
package Siteview.BusinessLogic;

import java.util.ArrayList;
import java.util.List;

import Siteview.SerializableDef;

public class BusinessObjectDef extends SerializableDef
{
	private final String m_strStorageName;
	private final List<FieldDef> m_fields = new ArrayList<>();

	public BusinessObjectDef(String name, String storageName)
	{
		set_Name(name);
		m_strStorageName = storageName;
		AddField("RecID", false);
	}

	public static String get_ClassName()
	{
		return "BusinessObjectDef";
	}

	public String get_StorageName()
	{
		return m_strStorageName;
	}

	public FieldDef AddField(String name, boolean bLink)
	{
		FieldDef f = new FieldDef(get_Name(), name, bLink);
		m_fields.add(f);
		return f;
	}

	public FieldDef get_IdField()
	{
		return m_fields.get(0);
	}

	public FieldDef GetFieldById(String id)
	{
		for (FieldDef f : m_fields)
			if (f.get_Id().equals(id))
				return f;
		return null;
	}

	/** A plain or "Owner.Field" qualified name. */
	public FieldDef GetField(String name)
	{
		for (FieldDef f : m_fields)
			if (f.get_Name().equals(name) || f.get_QualifiedName().equals(name))
				return f;
		return null;
	}

	FieldDef GetAnnotatedField(String annotation)
	{
		for (FieldDef f : m_fields)
			if (f.HasAnnotation(annotation))
				return f;
		return null;
	}

	/** The name of the field with the first annotation, else of the one with the second, else "". */
	public String BuildFieldName(String annotation, String otherAnnotation)
	{
		FieldDef f = GetAnnotatedField(annotation);
		if (f == null)
			f = GetAnnotatedField(otherAnnotation);
		return f == null ? "" : f.get_Name();
	}
}
