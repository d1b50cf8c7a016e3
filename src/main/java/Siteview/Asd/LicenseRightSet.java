package Siteview.Asd;

import Siteview.SerializableDef;
import Siteview.Xml.SecurityCategory;

/**
 * The rights that a license grants on one category of securable items.
 */
public class LicenseRightSet extends SerializableDef
{
	private SecurityCategory m_category;
	private Rights m_rights = new Rights("", "", 0);

	protected void SetCategory(SecurityCategory category)
	{
		m_category = category;
	}

	public Rights get_LicenseRightSetRights()
	{
		return m_rights;
	}

	public void set_LicenseRightSetRights(Rights rights)
	{
		m_rights = rights;
	}

	/**
	 * True when the rights held include every bit of the requested right.
	 */
	public Boolean HasRight(int right)
	{
		return (m_rights.get_SecurityRight() & right) == right;
	}
}
