// Stand-in for the framework's Siteview.SessionData: what a user keeps over a session.
package Siteview;

public class SessionData
{
	private String m_strUserBusUnit;

	public String get_UserBusUnit()
	{
		return m_strUserBusUnit;
	}

	public void set_UserBusUnit(String value)
	{
		m_strUserBusUnit = value;
	}
}
