package info.ixrotix.sso.helper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionAuthenticator implements Authenticator {

	/**
	 * Return true if the user is authenticated and/or authorized to login, false
	 * otherwise.  The <code>authenticate</code> method does not use any Security
	 * token to verify user's authentication status.  The return value indicates
	 * only if the user is already logged in.
	 * 
	 * @param request An HttpServletRequest object providing access to user credentials.
	 * @return boolean indicating result of authentication/authorization.
	 * @exception AuthenticationException
	 */
	public boolean authenticate(HttpServletRequest request) throws AuthenticationException {
		try {
			HttpSession sess = request.getSession();
			String id = (String)sess.getAttribute(SSOServletConfig.getSessionLoginKey());
			if (id != null && id.length() > 0) {
				return true;
			}
			return false;
		}
		catch (Exception e) { throw new AuthenticationException(e); }
	}
}
