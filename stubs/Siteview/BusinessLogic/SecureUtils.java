// Stand-in for the framework's SecureUtils: the login id goes into the business object's field annotated
// CurrentUserName.
package Siteview.BusinessLogic;

public final class SecureUtils
{
	private SecureUtils()
	{
	}

	public static void SetCurrentUserNameOnBusOb(BusinessObject busOb, String loginId)
	{
		Field f = busOb.GetAnnotatedField("CurrentUserName");
		if (f != null)
			f.SetValue(loginId);
	}
}
