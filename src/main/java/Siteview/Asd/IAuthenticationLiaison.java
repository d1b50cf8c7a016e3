/*
 * Declares the back-end operations that authentication and session code call for user records,
 * passwords, login ids, business units, status lists and session bookkeeping. Sessions are
 * addressed by a session id string, and users by a user type plus a login or authentication id.
 * InternalAuthenticationProvider checks credentials through AreInternalCredentialsValid.
 * SynchronizeSessions takes a session tracker and an expiration time and returns an array of
 * IUserInfo.
 */
package Siteview.Asd;

import Siteview.BusUnitInfo;
import Siteview.IUserInfo;
import Siteview.SessionData;
import Siteview.User;

import system.Collections.ICollection;
import system.Data.DataSet;
import system.DateTime;

public interface IAuthenticationLiaison
{

	public void ChangePassword(String strUserType, String strLoginId, String strOldPassword, String strNewPassword);

	public UserInfo GetActiveSession(String strUserType, String strSessionId);

	public BusUnitInfo[] GetBusUnitList(String strBusUnitDefId);

	public DataSet GetLoginIds(String strGroupId);

	public ICollection GetLoginIds(String strUserType, String strGroupId);

	public User GetUser(String strUserType, String strLoginId);

	public UserInfo GetUserInfo(AuthenticationBundle authBundle);

	public UserInfo GetUserInfo(String strUserType, String strAuthenticationId, String strAuthenticationSource);

	public ICollection GetUserStatusList(String strUserType);

	public void InsertSession(UserInfo userinfo);

	public void SetLicenseList(String strUser, String[] a_strLicenseList);

	public void SetUserSessionData(String strSessionId, SessionData sessiondata);

	public void SetUserStatus(String strSessionId, String strStatus);

	public void TerminateSession(String strSessionId);

	public User UpdateUser(User userupdate);

	public Boolean get_IsServerSide();

	public Boolean AreInternalCredentialsValid(AuthenticationBundle authRequest);

	public IUserInfo[] SynchronizeSessions(ISessionTracker tracker, DateTime dtmExpiration);

	public void DeleteUser(User user);
}
