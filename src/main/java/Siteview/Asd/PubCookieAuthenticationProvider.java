/*
 * Authenticates a request by trusting the user name in the current HTTP request's
 * HTTP_PUBCOOKIE_USER server variable. AreCredentialsValid succeeds whenever that value is
 * non-empty, and it copies the value into the bundle as the authentication id.
 */
package Siteview.Asd;

import Siteview.IAuthenticationBundle;
import Siteview.IAuthenticationProvider;

import system.Web.HttpContext;

public class PubCookieAuthenticationProvider implements IAuthenticationProvider
{
  private AuthenticationService m_authsvc;

  public PubCookieAuthenticationProvider(AuthenticationService authsvc) {
	m_authsvc = authsvc;
  }

  public Boolean AreCredentialsValid(IAuthenticationBundle ab)
  {
    Boolean ret = false;
    // A null or empty name, including the empty string returned on a lookup exception, makes
    // validation fail and leaves the bundle unchanged.
    String s = get_AuthenticatedUsername();
    if (s != null && s.length() != 0) {
    	ab.set_AuthenticationId(s);
        ret = true; 	
    }
    return ret;
  }
  public String get_AuthenticatedUsername()
  {
    String s = "";
    // Any system.Exception during the lookup, such as one raised when there is no current context,
    // yields the empty string.
    try {
      s = HttpContext.get_Current().get_Request().get_ServerVariables().get_Item("HTTP_PUBCOOKIE_USER");
    } catch (system.Exception e) {}
    return s;
  }

  public Boolean get_ProvidesAuthenticatedUsername() { return true; }

}
