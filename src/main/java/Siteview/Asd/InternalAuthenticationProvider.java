/*
 * Authentication provider that checks credentials by handing the bundle to the liaison held by its
 * AuthenticationService. Recovery question and answer calls are accepted without storing anything.
 * Setting a password, verifying recovery and reading the authenticated user name all throw.
 */
package Siteview.Asd;

import Siteview.IAuthenticationBundle;
import Siteview.IAuthenticationProvider;
import Siteview.SiteviewException;

public class InternalAuthenticationProvider implements IAuthenticationProvider
{

	private AuthenticationService m_authsvc;

	public InternalAuthenticationProvider(AuthenticationService authsvc)
	{
		m_authsvc = authsvc;
	}

	public Boolean AreCredentialsValid(IAuthenticationBundle authBundle)
	{
		// The cast throws ClassCastException for a bundle of any other IAuthenticationBundle type,
		// because the liaison call accepts only AuthenticationBundle.
		AuthenticationBundle ab = (AuthenticationBundle)authBundle;
		return get_Liaison().AreInternalCredentialsValid(ab);
	}

	public String GetRecoveryQuestion(IAuthenticationBundle authBundle)
	{
		return "";
	}

	public Boolean SetPassword(IAuthenticationBundle authBundle, String strPassword)
	{
		throw new system.Exception("Unimplemented");
	}

	public Boolean SetRecoveryAnswer(IAuthenticationBundle authBundle, String strRecoveryAnswer)
	{
		return true;
	}

	public Boolean SetRecoveryQuestion(IAuthenticationBundle authBundle, String strRecoveryQuestion)
	{
		return true;
	}

	public Boolean VerifyPasswordRecovery(IAuthenticationBundle authBundle)
	{
		throw new system.Exception("Unimplemented");
	}

	public String get_AuthenticatedUsername()
	{
		throw new SiteviewException(Res.get_Default().GetString("InternalAuthenticationProvider.AuthenticatedUsername"), "InternalAuthenticationProvider.AuthenticatedUsername", null);
	}

	public Boolean get_CanUpdatePassword()
	{
		return true;
	}

	public Boolean get_CanVerifyCredentials()
	{
		return true;
	}

	/**
	 * The liaison is read through the service on every call rather than being kept in this
	 * provider.
	 */
	protected IAuthenticationLiaison get_Liaison()
	{
		return m_authsvc.get_Liaison();
	}

	public Boolean get_ProvidesAuthenticatedUsername()
	{
		return false;
	}

	public Boolean get_SupportsPasswordRecovery()
	{
		return true;
	}
}
