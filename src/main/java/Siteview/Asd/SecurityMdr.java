/*
 * Wraps a parent metadata repository and forwards every lookup, placeholder and
 * factory-registration call to it unchanged. It adds typed helpers that query under the
 * "LoginProcedureDef" type string and cast the result.
 */
package Siteview.Asd;

import Siteview.IDefinition;
import Siteview.IMdr;
import Siteview.IMdrFactory;

import system.Collections.ICollection;

public class SecurityMdr implements IMdr
{
  private IMdr m_ParentMdr;

  public SecurityMdr(IMdr mdr)
  {
    m_ParentMdr = mdr;
  }

  public ICollection GetAllDefObjects(String strType)
  {
    return get_ParentMdr().GetAllDefObjects(strType);
  }

  public IDefinition GetDefinitionObject(String strType, String strName)
  {
    return get_ParentMdr().GetDefinitionObject(strType, strName);
  }

  public IDefinition GetDefinitionObjectById(String strType, String strId)
  {
    return get_ParentMdr().GetDefinitionObjectById(strType, strId);
  }

  /**
   * A null result from the parent passes through the cast, while a definition of another class
   * registered under this type would throw ClassCastException.
   */
  public LoginProcedureDef GetLoginProcedure(String strName)
  {
    return (LoginProcedureDef) GetDefinitionObject("LoginProcedureDef", strName);
  }

  public LoginProcedureDef GetLoginProcedureById(String strId)
  {
    return (LoginProcedureDef) GetDefinitionObjectById("LoginProcedureDef", strId);
  }

  /**
   * Placeholders come from the parent repository like every other query.
   */
  public ICollection GetLoginProcedurePlaceHolderList()
  {
    return GetPlaceHolderList("LoginProcedureDef");
  }

  public ICollection GetPlaceHolderList(String strType)
  {
    return get_ParentMdr().GetPlaceHolderList(strType);
  }

  /**
   * Registration is applied to the parent, so the factory becomes visible there.
   */
  public void RegisterFactory(IMdrFactory factory)
  {
    get_ParentMdr().RegisterFactory(factory);
  }

  public void UnregisterFactory(IMdrFactory factory)
  {
    get_ParentMdr().UnregisterFactory(factory);
  }

  public IMdr get_ParentMdr()
  {
    return m_ParentMdr;
  }
}
