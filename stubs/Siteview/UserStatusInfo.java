// Stand-in for the framework's Siteview.UserStatusInfo: the presence status of one login's session.
package Siteview;

public class UserStatusInfo
{
	private final String m_strLoginId;
	private String m_strStatusId;
	private final String m_strSessionId;

	public UserStatusInfo(String loginId, String statusId, String sessionId)
	{
		m_strLoginId = loginId;
		m_strStatusId = statusId;
		m_strSessionId = sessionId;
	}

	public String get_LoginId()
	{
		return m_strLoginId;
	}

	public String get_StatusId()
	{
		return m_strStatusId;
	}

	public void set_StatusId(String value)
	{
		m_strStatusId = value;
	}

	public String get_SessionId()
	{
		return m_strSessionId;
	}
}
