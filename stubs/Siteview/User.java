// Stand-in for the framework's Siteview.User: a user record with its authentication infos.
package Siteview;

public class User
{
	private final String m_strUserType;
	private final String m_strLoginId;
	private String m_strBusObName = "";
	private String m_strBusObId = "";
	private String m_strLastModUser = "";
	private IUserInfo m_internalUserInfo;
	private IUserInfo m_externalUserInfo;
	private IUserInfo m_pubCookiesUserInfo;

	public User(String userType, String loginId)
	{
		m_strUserType = userType;
		m_strLoginId = loginId;
	}

	public String get_UserType()
	{
		return m_strUserType;
	}

	public String get_LoginId()
	{
		return m_strLoginId;
	}

	public String get_BusObName()
	{
		return m_strBusObName;
	}

	public void set_BusObName(String value)
	{
		m_strBusObName = value;
	}

	public String get_BusObId()
	{
		return m_strBusObId;
	}

	public void set_BusObId(String value)
	{
		m_strBusObId = value;
	}

	public String get_LastModUser()
	{
		return m_strLastModUser;
	}

	public void set_LastModUser(String value)
	{
		m_strLastModUser = value;
	}

	public IUserInfo get_InternalUserInfo()
	{
		return m_internalUserInfo;
	}

	public void set_InternalUserInfo(IUserInfo value)
	{
		m_internalUserInfo = value;
	}

	public IUserInfo get_ExternalUserInfo()
	{
		return m_externalUserInfo;
	}

	public void set_ExternalUserInfo(IUserInfo value)
	{
		m_externalUserInfo = value;
	}

	public IUserInfo get_PubCookiesUserInfo()
	{
		return m_pubCookiesUserInfo;
	}

	public void set_PubCookiesUserInfo(IUserInfo value)
	{
		m_pubCookiesUserInfo = value;
	}
}
