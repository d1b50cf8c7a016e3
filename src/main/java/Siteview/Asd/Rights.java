package Siteview.Asd;

/**
 * A set of security rights, as a bit set; the id and name it is made with are not kept.
 */
public class Rights
{
	private final int m_nSecurityRight;

	public Rights(String strId, String strName, int nSecurityRight)
	{
		m_nSecurityRight = nSecurityRight;
	}

	public int get_SecurityRight()
	{
		return m_nSecurityRight;
	}
}
