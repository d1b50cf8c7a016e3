// Stand-in for the framework's Siteview.IAuthorizationProvider.
package Siteview;

import system.Xml.XmlNode;

public interface IAuthorizationProvider
{
	Boolean Deserialize(XmlNode node);

	IUserInfo GetUserInfo(IAuthenticationBundle ab);

	String get_Name();
}
