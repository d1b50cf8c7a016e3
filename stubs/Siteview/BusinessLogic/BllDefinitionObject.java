// Stand-in for the framework's BllDefinitionObject: a definition of the business logic layer, with its
// orchestrator. A rule-based property is an element holding a Field or a Value element; a singleton is the
// property's plain text.
package Siteview.BusinessLogic;

import Siteview.BusinessLogic.Rules.RuleDef;
import Siteview.DefSerializer;
import Siteview.SerializableDef;

public abstract class BllDefinitionObject extends SerializableDef
{
	private BllOrchestrator m_orch;

	public BllDefinitionObject(BllOrchestrator orch)
	{
		m_orch = orch;
	}

	public BllOrchestrator get_Orchestrator()
	{
		return m_orch;
	}

	@Override
	protected void CopyContents(SerializableDef def, SerializableDef defOwner)
	{
		super.CopyContents(def, defOwner);
		m_orch = ((BllDefinitionObject)def).m_orch;
	}

	private static RuleDef ReadRule(DefSerializer serial, String key)
	{
		String[] value = new String[1];
		if (serial.GetGeneralProperty(key, "Field", value))
			return RuleDef.FieldRule(value[0]);
		if (serial.GetGeneralProperty(key, "Value", value))
			return RuleDef.Literal(value[0]);
		return null;
	}

	/** The rule under key (the group names the same property); a singleton becomes a literal rule. */
	protected RuleDef GetGeneralRuleOrSingleton(DefSerializer serial, String group, String key)
	{
		RuleDef rule = ReadRule(serial, key);
		String[] value = new String[1];
		if (rule == null && serial.GetGeneralProperty(key, value))
			rule = RuleDef.Literal(value[0]);
		return rule;
	}

	/** The rule under key; a singleton becomes a literal rule, with its text in value[0] too. */
	protected RuleDef GetGeneralStringRuleOrSingleton(DefSerializer serial, String group, String key, String[] value)
	{
		RuleDef rule = ReadRule(serial, key);
		if (rule == null && serial.GetGeneralProperty(key, value))
			rule = RuleDef.Literal(value[0]);
		return rule;
	}

	protected void WriteGeneralRuleBasedProperty(DefSerializer serial, String key, RuleDef rule)
	{
		if (rule != null)
			serial.SetGeneralProperty(key, rule.get_FieldName() != null ? "Field" : "Value", rule.get_FieldName() != null ? rule.get_FieldName() : rule.get_Literal());
	}

	protected void WriteGeneralStringRuleBasedProperty(DefSerializer serial, String key, RuleDef rule, String value)
	{
		// A literal of the plain value is that value, written back plain.
		if (rule != null && (rule.get_FieldName() != null || !rule.get_Literal().equals(value)))
			WriteGeneralRuleBasedProperty(serial, key, rule);
		else
			serial.SetGeneralProperty(key, value);
	}

	/** The rules are written with the properties that hold them, so no separate list is left to write. */
	protected void SerializeRuleList(DefSerializer serial)
	{
	}
}
