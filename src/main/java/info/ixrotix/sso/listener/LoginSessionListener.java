package info.ixrotix.sso.listener;

import info.ixrotix.cluster.UserServiceWrapper;
import info.ixrotix.sso.SSOConfig;
import info.ixrotix.sso.helper.LoginManager;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * Implementation of <code>javax.servlet.http.HttpSessionListener</code>
 * responsible for removing a logged in user's credentials when the user's
 * HttpSession is terminated.
 */
public class LoginSessionListener implements HttpSessionListener {

	/**
	 * Do nothing
	 */
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		//	do nothing
	}

	
	/**
	 * Remove the expired session's login credentials from the
	 * <code>info.ixrotix.sso.helper.LoginManager</code>
	 */
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		try {
			HttpSession session = sessionEvent.getSession();
			if (session != null) {
				String id = (String)session.getAttribute(SSOConfig.getLoginKey());
					if (id != null) {
						LoginManager.getInstance().remove(id);
						if (!SSOConfig.isClusterStandalone()) {
							UserServiceWrapper.remove(id);
						}
					}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
