/*
 * Reports a request as logged in only when its session holds a non-empty id under the configured
 * login key and LoginManager lists that id.
 */
package info.ixrotix.sso.helper;

import info.ixrotix.sso.SSOConfig;

import javax.servlet.http.HttpServletRequest;

/**
 * Verify from HTTP session.
 * 
 */
public class SessionAuthenticator implements Authenticator {

    public boolean authenticate(HttpServletRequest request) throws AuthenticationException {

        try {

            String id = (String)request.getSession().getAttribute(SSOConfig.getLoginKey());

            // A null or empty id short-circuits to false without asking LoginManager.
            if (null != id && id.length() > 0 && LoginManager.getInstance().isLoggedIn(id)) {
                return true;
            }

            return false;

        } catch (Exception e) {
            // Any failure, such as a non-String value under the login key, is rethrown as
            // AuthenticationException.
            throw new AuthenticationException(e);
        }
    }
}
// The end of file.
