package Siteview.Asd;

import Siteview.BusUnitInfo;
import Siteview.IUserInfo;
import Siteview.SessionData;
import Siteview.User;

import system.Collections.ICollection;
import system.Data.DataSet;
import system.DateTime;

/**
 * Data access for users, sessions and login ids. InternalAuthenticationProvider reaches it through
 * AuthenticationService.get_Liaison(); InternalAuthorizationProvider receives it in its
 * constructor.
 */
public interface IAuthenticationLiaison
{

	public void ChangePassword(String strBusObId, String strOldPassword, String strNewPassword, String strNewPasswordAgain);

	public UserInfo GetActiveSession(String user, String ticket);

	public BusUnitInfo[] GetBusUnitList(String strBusObId);

	public DataSet GetLoginIds(String strBusObId);

	public ICollection GetLoginIds(String strAuthenticationSource, String strUserType);

	public User GetUser(String strBusObId, String strUser);

	public UserInfo GetUserInfo(AuthenticationBundle authBundle);

	public UserInfo GetUserInfo(String strUser, String strUserType, String strAuthenticationGroup);

	public ICollection GetUserStatusList(String strBusObId);

	public void InsertSession(UserInfo userinfo);

	public void SetLicenseList(String strUser, String[] a_strLicenseList);

	public void SetUserSessionData(String strUserName, SessionData sessiondata);

	public void SetUserStatus(String strUser, String strStatus);

	public void TerminateSession(String userName);

	public User UpdateUser(User userupdate);

	public Boolean get_IsServerSide();

	/**
	 * Called by InternalAuthenticationProvider.AreCredentialsValid after the bundle has been cast
	 * to AuthenticationBundle.
	 */
	public Boolean AreInternalCredentialsValid(AuthenticationBundle authRequest);

	public IUserInfo[] SynchronizeSessions(ISessionTracker client, DateTime clientTime);

	public void DeleteUser(User user);
}
