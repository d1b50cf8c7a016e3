/*
 * Creates LoginProcedureDef definitions for a SecurityMdr and registers itself with that
 * repository when constructed. Types are matched against "LoginProcedureDef" without regard to
 * case. CreateDefinition builds a definition from XML, and CreateNewInstance builds an empty one
 * using the orchestrator passed as cargo, or the factory's own orchestrator when that cargo is
 * null.
 */
package Siteview.Asd;

import Siteview.BaseMdrFactory;
import Siteview.BusinessLogic.BllOrchestrator;
import Siteview.IDefinition;
import Siteview.SiteviewException;
import Siteview.StringUtils;

import clr.System.StringStaticWrapper;

import system.Collections.ArrayList;
import system.Collections.ICollection;

public class SecurityMdrFactory extends BaseMdrFactory
{
  private BllOrchestrator m_borch;
  private SecurityMdr m_mdr;

  public SecurityMdrFactory(BllOrchestrator borch, SecurityMdr mdr)
  {
    m_mdr = mdr;
    m_borch = borch;
    // Registering here means the repository can reach this factory once the constructor ends.
    mdr.RegisterFactory(this);
  }

  public Boolean CanCreateDefinition(String strType)
  {
    return StringStaticWrapper.Compare("LoginProcedureDef", strType, true) == 0;
  }

  public IDefinition CreateDefinition(String strType, String strXml)
  {
    // Trimming lets " loginproceduredef " match, because the comparison also ignores case.
    strType = strType.trim();
    if (StringStaticWrapper.Compare("LoginProcedureDef", strType, true) != 0)
      throw new SiteviewException(StringUtils.SetToken(Res.get_Default().GetString("SecurityMdrFactory.FactoryCannotCreateType"), "TYPE", strType), "SecurityMdrFactory.CreateDefinition", null);
    
    LoginProcedureDef def = LoginProcedureDef.Create(m_borch);
    def.FromXml(strXml);
    return def;
  }

  public ICollection CreateDefinitions(String strType, String strXml)
  {
    strType = strType.trim();
    return null;
  }

  public IDefinition CreateNewInstance(String strType, String strCategory, Object oCargo)
  {
	  // Cargo that is not a BllOrchestrator throws ClassCastException; null cargo falls back to
	  // m_borch.
	  BllOrchestrator bllOrch=(BllOrchestrator)oCargo;
	  if(bllOrch==null)
	  {
		  bllOrch=m_borch;
	  }

	  IDefinition definition = null;
	  strType = strType.trim();
	  // Any other type name gives a null result instead of an exception.
	  if (StringStaticWrapper.Compare("LoginProcedureDef", strType, true) == 0)
		  definition = LoginProcedureDef.Create(bllOrch);
	return definition;
}

  public ICollection GetSupportedDefinitionTypes()
  {
    // A new one-element list on each call.
    return new ArrayList(new String[] { "LoginProcedureDef" });
  }

  public Boolean ShouldLoadAllForType(String strType)
  {
    return false;
  }

  public Boolean UsesPerspectives(String strType)
  {
    return false;
  }

  protected SecurityMdr get_MetaDataRepository()
  {
    return m_mdr;
  }
}
