// Stand-in for the framework's RuleDef: a plain rule, either a literal value or the value of a field of the
// business object that it is evaluated on.
package Siteview.BusinessLogic.Rules;

import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.BusinessLogic.BusinessObject;
import Siteview.BusinessLogic.Field;
import Siteview.SiteviewException;

public class RuleDef
{
	private final String m_strFieldName;
	private final String m_strLiteral;

	private RuleDef(String fieldName, String literal)
	{
		m_strFieldName = fieldName;
		m_strLiteral = literal;
	}

	public static RuleDef FieldRule(String fieldName)
	{
		return new RuleDef(fieldName, null);
	}

	public static RuleDef Literal(String value)
	{
		return new RuleDef(null, value);
	}

	/** The field it reads, or null for a literal. */
	public String get_FieldName()
	{
		return m_strFieldName;
	}

	public String get_Literal()
	{
		return m_strLiteral;
	}

	public Object Clone(BllOrchestrator orch)
	{
		return new RuleDef(m_strFieldName, m_strLiteral);
	}

	public String EvaluateToString(BusinessObject busOb, Object context)
	{
		if (m_strFieldName == null)
			return m_strLiteral;
		Field f = busOb == null ? null : busOb.GetField(m_strFieldName);
		if (f == null)
			throw new SiteviewException("The rule's field " + m_strFieldName + " is not on the business object", "RuleDef.EvaluateToString");
		return f.GetString();
	}

	public Boolean EvaluateToLogical(BusinessObject busOb, Object context)
	{
		return Boolean.parseBoolean(EvaluateToString(busOb, context).trim());
	}
}
