// Stand-in for the framework's Field: one field value of a business object; an unset value reads as "".
package Siteview.BusinessLogic;

public class Field
{
	private final BusinessObject m_owner;
	private final FieldDef m_def;

	Field(BusinessObject owner, FieldDef def)
	{
		m_owner = owner;
		m_def = def;
	}

	public FieldDef get_Def()
	{
		return m_def;
	}

	public BusinessObject get_OwningBusOb()
	{
		return m_owner;
	}

	public Object GetValue()
	{
		Object value = m_owner.Value(m_def.get_Name());
		return value == null ? "" : value;
	}

	public String GetString()
	{
		return GetValue().toString();
	}

	public void SetValue(Object value)
	{
		m_owner.SetValue(m_def.get_Name(), value);
	}
}
