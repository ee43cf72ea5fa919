package info.ixrotix.sso.helper;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface used to ensure user is authenticated and/or authorized.
 */
public interface Authenticator {
	
	/**
	 * Return true if the user is authenticated and/or authorized to login, false
	 * otherwise.
	 * 
	 * @param request An HttpServletRequest object providing access to user credentials.
	 * @return boolean indicating result of authentication/authorization.
	 * @exception AuthenticationException
	 */
	public boolean authenticate (HttpServletRequest request) throws AuthenticationException;

}
