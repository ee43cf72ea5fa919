/*
 * Drives artifact login end to end against the shared co-srv, with a second Jetty on port 18081
 * whose responder answers without an assertion. The issue helper creates an artifact for a user
 * whose assertion carries mail and role. Several tests alter the stored assertion through
 * AssertionManager, send the artifact to the receiver, and then check the status code and
 * LoginManager's state. The last two tests call Requester and LoginCheckFilter directly, with
 * proxies from CoSrv.fake as the servlet request, response, session, chain and config.
 */
package info.ixrotix.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.ixrotix.CoSrv;
import info.ixrotix.sso.filter.LoginCheckFilter;
import info.ixrotix.sso.helper.LoginManager;
import info.ixrotix.sso.util.AssertionGenerator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLBinding;
import org.opensaml.SAMLBindingFactory;
import org.opensaml.SAMLException;
import org.opensaml.SAMLResponse;
import org.opensaml.SAMLStatement;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.Util;

/**
 * Jobs 1 to 4: artifact login through the receiver and responder of the running co-srv, the login filter and the
 * session listener.
 */
public class ArtifactLoginTest {

    @BeforeClass
    public static void start() throws Exception {
        CoSrv.start();

        // A responder that answers Success without an assertion.
        Server server = new Server(18081);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
                try {
                    SAMLBinding binding = SAMLBindingFactory.getInstance(SAMLBinding.SOAP);
                    // The reply answers the received request's ID but carries no assertions and no
                    // exception, so the requester gets a status with nothing to resolve.
                    binding.respond(response, new SAMLResponse(binding.receive(request, 1).getId(), null, null, null), null);
                } catch (SAMLException e) {
                    // The SAMLException is wrapped so that doPost keeps the IOException its
                    // signature allows.
                    throw new IOException(e);
                }
            }
        }), "/responder");
        server.setHandler(context);
        server.start();
    }

    private static SAMLArtifactType0001 issue(String user) throws Exception {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("mail", user + "@example.com");
        attributes.put("role", "staff");
        // The cast holds because the generator's artifacts are type 0001, which is the type that
        // exposes the assertion handle the tests use.
        return (SAMLArtifactType0001) AssertionGenerator.generateAssertion("sp", user, attributes);
    }

    @Test
    public void loginPassesFilter() throws Exception {
        HttpURLConnection page = CoSrv.get(CoSrv.PAGE, null);
        // The refused visit still gets a session cookie, which the login request below reuses.
        assertEquals(403, page.getResponseCode());
        String before = CoSrv.cookie(page);

        // Sending the pre-login cookie lets the test check that the receiver issues a new session
        // instead of logging the old one in.
        HttpURLConnection login = CoSrv.get(CoSrv.URL + "/receiver?SAMLart=" + URLEncoder.encode(issue("alice").encode(),
                "UTF-8") + "&TARGET=" + URLEncoder.encode(CoSrv.PAGE, "UTF-8"), before);
        assertEquals(302, login.getResponseCode());
        assertEquals(CoSrv.PAGE, login.getHeaderField("Location"));
        assertTrue(LoginManager.getInstance().isLoggedIn("alice"));
        assertEquals(200, CoSrv.get(CoSrv.PAGE, CoSrv.cookie(login)).getResponseCode());
        // The session id from before the login is renewed, not logged in.
        assertEquals(403, CoSrv.get(CoSrv.PAGE, before).getResponseCode());
    }

    @Test
    public void unresolvableArtifactOrWrongTargetIsRefused() throws Exception {
        // An all-zero handle under co-srv's own source ID matches no stored assertion.
        SAMLArtifactType0001 nobodys = new SAMLArtifactType0001(Util.generateSourceId("co-srv"), new byte[20]);
        assertEquals(403, CoSrv.receive(nobodys.encode(), CoSrv.PAGE).getResponseCode());
        SAMLArtifactType0001 unanswered = new SAMLArtifactType0001(Util.generateSourceId("responder-without-assertion"),
                new byte[20]);
        assertEquals(403, CoSrv.receive(unanswered.encode(), CoSrv.PAGE).getResponseCode());

        // A valid artifact whose TARGET lies outside co-srv gets 404, not 403, which keeps this
        // refusal apart from the failed-resolution cases.
        assertEquals(404, CoSrv.receive(issue("carol").encode(), "http://elsewhere.example/co-srv/").getResponseCode());
    }

    @Test
    public void missingAttributeIsRefused() throws Exception {
        SAMLArtifactType0001 artifact = issue("dave");
        byte[] handle = artifact.getAssertionHandle();
        SAMLAssertion assertion = AssertionManager.getInstance().get(handle);
        Iterator statements = assertion.getStatements();
        // The first statement is the authentication statement; skipping it reaches the attribute
        // statement, and the attribute at index 1 of that statement is removed.
        statements.next();
        ((SAMLAttributeStatement) statements.next()).removeAttribute(1);
        // put stores the altered assertion under the handle the artifact names, so the receiver
        // resolves the shortened version.
        AssertionManager.getInstance().put(handle, assertion);

        assertEquals(403, CoSrv.receive(artifact.encode(), CoSrv.PAGE).getResponseCode());
        assertFalse(LoginManager.getInstance().isLoggedIn("dave"));
    }

    @Test
    public void attributeStatementFirstStillLogsIn() throws Exception {
        SAMLArtifactType0001 artifact = issue("erin");
        byte[] handle = artifact.getAssertionHandle();
        SAMLAssertion assertion = AssertionManager.getInstance().get(handle);
        SAMLAuthenticationStatement authentication = (SAMLAuthenticationStatement) assertion.getStatements().next();
        // The authentication statement is removed and a clone is appended after the attribute
        // statement, so the receiver must find statements by type and not by position.
        assertion.removeStatement(0);
        assertion.addStatement((SAMLStatement) authentication.clone());
        AssertionManager.getInstance().put(handle, assertion);

        assertEquals(302, CoSrv.receive(artifact.encode(), CoSrv.PAGE).getResponseCode());
        assertTrue(LoginManager.getInstance().isLoggedIn("erin"));
    }

    @Test
    public void endedSessionLogsOut() throws Exception {
        String cookie = CoSrv.cookie(CoSrv.receive(issue("frank").encode(), CoSrv.PAGE));
        assertTrue(LoginManager.getInstance().isLoggedIn("frank"));

        // The session ID is the cookie value between '=' and the first '.'; for example,
        // "JSESSIONID=abc.node0" gives "abc".
        String id = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf('.'));
        // Invalidating the session directly, with no HTTP request, must be enough for the session
        // listener to log frank out.
        CoSrv.start().getSessionHandler().getSession(id).invalidate();
        assertFalse(LoginManager.getInstance().isLoggedIn("frank"));
        assertEquals(403, CoSrv.get(CoSrv.PAGE, cookie).getResponseCode());
    }

    @Test
    public void responderAnswersWithCopyOrResponderStatus() throws Exception {
        // These fetches run outside any servlet request, so SSOContext is first given a request
        // with no parameters.
        SSOContext.getInstance().setCurrentRequest(CoSrv.fake(HttpServletRequest.class, Collections.emptyMap(), null));
        SAMLArtifactType0001 artifact = issue("gina");
        String id = AssertionManager.getInstance().get(artifact.getAssertionHandle()).getId();
        // The responder returns the stored assertion, matched here by ID.
        assertEquals(id, new Requester().fetchAttribute(artifact.encode()).getId());

        try {
            new Requester().fetchAttribute(new SAMLArtifactType0001(Util.generateSourceId("co-srv"), new byte[20]).encode());
            fail();
        } catch (RequestFailedException e) {
            // An unknown handle must surface as RequestFailedException wrapping a SAMLException
            // whose first status code is RESPONDER.
            assertEquals(SAMLException.RESPONDER, ((SAMLException) e.getCause()).getCodes().next());
        }
    }

    @Test
    public void filterRedirectsWhenSetAndPassesIgnoredPaths() throws Exception {
        Map<String, Object> init = new HashMap<String, Object>();
        init.put("auth-class", "info.ixrotix.sso.helper.SessionAuthenticator");
        init.put("redirection", "/login");
        init.put("ignore", "/receiver");
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("getServletPath", "/index.html");
        // The session answers from the request's map, which holds no attribute entries, so every
        // getAttribute on it returns null.
        request.put("getSession", CoSrv.fake(HttpSession.class, request, null));
        // The response and the chain share one record, so record[0] shows whichever of them acted
        // last.
        String[] record = new String[1];
        LoginCheckFilter filter = new LoginCheckFilter();
        filter.init(CoSrv.fake(FilterConfig.class, init, null));
        filter.doFilter(CoSrv.fake(HttpServletRequest.class, request, null),
                CoSrv.fake(HttpServletResponse.class, null, record), CoSrv.fake(FilterChain.class, null, record));
        // With redirection configured, a request without a login is redirected to that path
        // instead of being refused with 403.
        assertEquals("sendRedirect /login", record[0]);

        // The ignored path must go straight to the chain.
        request.put("getServletPath", "/receiver");
        filter.doFilter(CoSrv.fake(HttpServletRequest.class, request, null),
                CoSrv.fake(HttpServletResponse.class, null, record), CoSrv.fake(FilterChain.class, null, record));
        assertEquals("doFilter", record[0]);
    }
}
