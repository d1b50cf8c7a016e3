// Stand-in for the framework's Siteview.BusUnitInfo: one business unit, its display text and its value.
package Siteview;

public class BusUnitInfo
{
	private final String m_strDisplay;
	private final String m_strValue;

	public BusUnitInfo(String display, String value)
	{
		m_strDisplay = display;
		m_strValue = value;
	}

	public String get_Display()
	{
		return m_strDisplay;
	}

	public String get_Value()
	{
		return m_strValue;
	}
}
