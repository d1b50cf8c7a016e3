package Siteview.Asd;

import Siteview.IAuthenticationBundle;
import Siteview.IAuthenticationProvider;

import system.IntPtr;

public class WindowsAuthenticationProvider implements IAuthenticationProvider
{
	
	private AuthenticationService m_authsvc;
	public WindowsAuthenticationProvider (AuthenticationService authsvc) {
		m_authsvc = authsvc;
	}
	
	// Windows credentials are accepted without checking.
	@Override
	public Boolean AreCredentialsValid(IAuthenticationBundle ab) 
	{
		return true;
	}
	
	private String GetLowLevelWindowsUserName() 
	{
		IntPtr tokenHandle = null;
        String str = "";
        return str;

	}
	
	public String get_AuthenticatedUsername() {
        String strAuthenticatedUserName = "";
        return strAuthenticatedUserName;
    }

	public Boolean get_ProvidesAuthenticatedUsername() {
		return true;
	}
	
	 private static class UnsafeNativeMethods
     {
         public static Boolean OpenProcessToken(IntPtr ProcessHandle, int DesiredAccess, IntPtr tokenhandle[])
         {
        	 Boolean b = true;
        	 return b;
         }
     }

}
