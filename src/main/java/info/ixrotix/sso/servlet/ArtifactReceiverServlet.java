/*
 * Completes a login from an artifact sent by the IdP. ArtifactReceiver yields the authenticated id
 * and attributes, which are copied into the HTTP session. The id and session id are then
 * registered with LoginManager and, unless the cluster is standalone, with the cluster, before
 * redirecting to the target page. LoginManager keeps the session id first recorded for a user and
 * ignores later adds. Failures become error responses: 403 for SSOException, 404 for anything
 * else.
 */
package info.ixrotix.sso.servlet;

import info.ixrotix.cluster.UserServiceWrapper;
import info.ixrotix.sso.ArtifactReceiver;
import info.ixrotix.sso.SSOConfig;
import info.ixrotix.sso.SSOException;
import info.ixrotix.sso.helper.LoginManager;
import info.ixrotix.sso.message.SSOMessageResource;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Receive artifact information from IdP.
 * 
 */
public class ArtifactReceiverServlet extends SSOBaseServlet {

    private static final long serialVersionUID = 4961766901123080450L;

    /* (non-Javadoc)
     * @see info.ixrotix.sso.servlet.SSOBaseServlet#process(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
            IOException {

        try {

            ArtifactReceiver receiver = new ArtifactReceiver(request, response);
            receiver.receive(null);
            String authId = receiver.getAuthId();
            Map attributes = receiver.getAttributes();
            // The session is fetched before its id is renewed, so every later getId call returns
            // the renewed id that LoginManager and the cluster record.
            HttpSession session = request.getSession();
            // Renew the session id, so that an id known before the login is not logged in.
            request.changeSessionId();

            // Store in session.
            session.setAttribute(SSOConfig.getLoginKey(), authId);
            // With a null attribute map, only the login key is stored in the session.
            if (null != attributes) {
                Iterator itr = attributes.keySet().iterator();
                while (itr.hasNext()) {
                    Object key = itr.next();
                    // Keys must be Strings; any other key raises ClassCastException, which ends in
                    // the 404 branch.
                    session.setAttribute((String)key, attributes.get(key));
                }
            }

            // Store authentication information to manager.
            LoginManager.getInstance().add(authId, session.getId());

            // Send login message to cluster.
            if (!SSOConfig.isClusterStandalone()) {
                UserServiceWrapper.add(authId, session.getId());
            }

            // Redirect to target page.
            receiver.redirectToTarget();

        } catch (SSOException e) {

            processException(SSOMessageResource.getMessage("5201"), e, response, HttpServletResponse.SC_FORBIDDEN);

        } catch (Exception e) {

            processException(SSOMessageResource.getMessage("5202"), e, response, HttpServletResponse.SC_NOT_FOUND);
        }

    }

}
// The end of file.
