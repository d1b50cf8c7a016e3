/*
 * Gives lazy, cached access to the "Default" resource reader of the calling assembly.
 * GetExceptionString returns the resource id itself when no reader is available or the resource is
 * missing.
 */
package Siteview.Asd;

import Siteview.ResourceUtils;
import Siteview.ResxReader;

import system.Reflection.Assembly;
import system.Resources.MissingManifestResourceException;

class Res
{
  private static ResxReader m_defaultResources;

  private Res()
  {
  }

  public static String GetExceptionString(String strResourceId)
  {
    String str = strResourceId;
    ResxReader manager = get_Default();
    if (manager != null)
      try
      {
        str = manager.GetString(strResourceId);
      }
      catch (MissingManifestResourceException e)
      {
      }
    return str;
  }

  public static ResxReader get_Default()
  {
    if (m_defaultResources == null)
      m_defaultResources = ResourceUtils.GetNamedResourceManager("Default", Assembly.GetCallingAssembly());
    return m_defaultResources;
  }
}
