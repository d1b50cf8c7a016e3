// Stand-in for the framework's FieldDef: a field of a business object, with its annotations; a link field points
// to another business object through the relationship named in its LinkRelationship annotation.
package Siteview.BusinessLogic;

import java.util.HashMap;
import java.util.Map;

import Siteview.GuidUtils;

public class FieldDef
{
	private final String m_strId = GuidUtils.CreateGuid();
	private final String m_strName;
	private final String m_strOwnerName;
	private final boolean m_bLink;
	private final Map<String, String> m_annotations = new HashMap<>();

	FieldDef(String ownerName, String name, boolean bLink)
	{
		m_strOwnerName = ownerName;
		m_strName = name;
		m_bLink = bLink;
	}

	public String get_Id()
	{
		return m_strId;
	}

	public String get_Name()
	{
		return m_strName;
	}

	public String get_QualifiedName()
	{
		return m_strOwnerName + "." + m_strName;
	}

	public boolean get_IsLinkField()
	{
		return m_bLink;
	}

	public FieldDef Annotate(String annotation, String value)
	{
		m_annotations.put(annotation, value);
		return this;
	}

	boolean HasAnnotation(String annotation)
	{
		return m_annotations.containsKey(annotation);
	}

	/** The annotation's value, or "" when the field does not have it. */
	public String GetAnnotationValue(String annotation)
	{
		return m_annotations.getOrDefault(annotation, "");
	}
}
