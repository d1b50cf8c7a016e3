package Siteview.Asd;

/**
 * A set of security rights, as a bit set, under an id and a name.
 */
public class Rights
{
	private final String m_strId;
	private final String m_strName;
	private final int m_nSecurityRight;

	public Rights(String strId, String strName, int nSecurityRight)
	{
		m_strId = strId;
		m_strName = strName;
		m_nSecurityRight = nSecurityRight;
	}

	public int get_SecurityRight()
	{
		return m_nSecurityRight;
	}
}
