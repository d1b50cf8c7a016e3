/*
 * Holds two flags, ignore-security and suppress-where-clause, which start false when created
 * through Create and can only be changed by code in the same package.
 */
package Siteview.Asd;

class SecAuthority
{
  private Boolean m_bIgnoreSecurity;
  private Boolean m_bSuppressWhereClause;

  private SecAuthority()
  {
    m_bIgnoreSecurity = false;
    m_bSuppressWhereClause = false;
  }

  static SecAuthority Create()
  {
    return new SecAuthority();
  }

  Boolean get_IgnoreSecurity()
  {
    return m_bIgnoreSecurity;
  }

  void set_IgnoreSecurity(Boolean bIgnoreSecurity)
  {
    m_bIgnoreSecurity = bIgnoreSecurity;
  }

  Boolean get_SuppressWhereClause()
  {
    return m_bSuppressWhereClause;
  }

  void set_SuppressWhereClause(Boolean bSuppressWhereClause)
  {
    m_bSuppressWhereClause = bSuppressWhereClause;
  }
}
