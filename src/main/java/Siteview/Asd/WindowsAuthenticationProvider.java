/*
 * Authenticates a user by trusting the Windows account name that the web host reports for the
 * current HTTP request, without checking any password.
 */
package Siteview.Asd;

import Siteview.IAuthenticationBundle;
import Siteview.IAuthenticationProvider;

import system.IntPtr;
import system.Web.HttpContext;

public class WindowsAuthenticationProvider implements IAuthenticationProvider
{
	
	private AuthenticationService m_authsvc;
	public WindowsAuthenticationProvider (AuthenticationService authsvc) {
		m_authsvc = authsvc;
	}
	
	// Valid only for the Windows user that the host authenticated, as with PubCookies.
	@Override
	public Boolean AreCredentialsValid(IAuthenticationBundle ab) 
	{
		// A null or empty name fails validation; otherwise the name becomes the bundle's
		// authentication id.
		String s = get_AuthenticatedUsername();
		if (s == null || s.length() == 0)
			return false;
		ab.set_AuthenticationId(s);
		return true;
	}
	
	private String GetLowLevelWindowsUserName() 
	{
		return "";

	}
	
	// The Windows account that the host authenticated for the current request.
	public String get_AuthenticatedUsername() {
		String s = null;
		try {
			// Any system.Exception leaves s null, which is returned as an empty string and so
			// fails AreCredentialsValid.
			s = HttpContext.get_Current().get_Request().get_ServerVariables().get_Item("LOGON_USER");
		} catch (system.Exception e) {}
		return s == null ? "" : s;
	}

	/**
	 * Returns true regardless of state.
	 */
	public Boolean get_ProvidesAuthenticatedUsername() {
		return true;
	}
	
	 private static class UnsafeNativeMethods
     {
         public static Boolean OpenProcessToken(IntPtr ProcessHandle, int DesiredAccess, IntPtr tokenhandle[])
         {
        	 return true;
         }
     }

}
