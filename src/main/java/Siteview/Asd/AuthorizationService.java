/*
 * Declares an implementation of IAuthorizationService that adds no members of its own.
 */
package Siteview.Asd;

import Siteview.IAuthorizationService;

public class AuthorizationService implements IAuthorizationService
{
}
