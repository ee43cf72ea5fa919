/*
 * Checks PolicyDecisionPoint.query through an anonymous subclass whose getPermittedAction grants
 * Read and Write only to tina, with role exactly [staff], on /doc, and grants nothing otherwise.
 * decide issues evidence for a user and builds an authorization decision query for /doc with the
 * requested actions. It then reparses the response text and reads the first statement of the first
 * assertion, so each result has also survived serialization. The expected decisions are Permit
 * when every requested action is permitted, Indeterminate when only some are, and Deny when none
 * are.
 */
package info.ixrotix.sso.authority;

import static org.junit.Assert.assertEquals;

import info.ixrotix.sso.AssertionManager;
import info.ixrotix.sso.util.AssertionGenerator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.opensaml.SAMLAction;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthenticationQuery;
import org.opensaml.SAMLAuthorizationDecisionQuery;
import org.opensaml.SAMLAuthorizationDecisionStatement;
import org.opensaml.SAMLException;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.SAMLSubject;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * Job 9: authorization decisions, with the using application's part given by a subclass.
 */
public class PolicyDecisionPointTest {

    private static final String NS = SAMLAction.SAML_ACTION_NAMESPACE_RWEDC;

    /** Staff may read and write the resource their evidence names them for. */
    private final PolicyDecisionPoint pdp = new PolicyDecisionPoint() {
        @Override
        protected List<SAMLAction> getPermittedAction(String authId, Map<String, List<String>> attributes,
                String resource) throws AuthorityException {
            try {
                // Attribute values arrive as a list per name; the list must equal [staff] exactly,
                // so an extra value means no actions.
                if ("tina".equals(authId) && Arrays.asList("staff").equals(attributes.get("role"))
                        && "/doc".equals(resource)) {
                    return Arrays.asList(new SAMLAction(NS, "Read"), new SAMLAction(NS, "Write"));
                }
                return Collections.emptyList();
            } catch (SAMLException e) {
                throw new AuthorityException("no action", e);
            }
        }
    };

    /** The decision statement of a response that must serialize, for the user's query of the actions. */
    private SAMLAuthorizationDecisionStatement decide(String user, String... actions) throws Exception {
        // Every user's evidence carries role staff, so a denial for bob comes from the name check
        // alone.
        SAMLAssertion evidence = AssertionManager.getInstance().get(((SAMLArtifactType0001) AssertionGenerator
                .generateAssertion("sp", user, Collections.singletonMap("role", "staff"))).getAssertionHandle());
        List<SAMLAction> requested = new ArrayList<SAMLAction>();
        for (String action : actions) {
            requested.add(new SAMLAction(NS, action));
        }
        SAMLSubject subject = new SAMLSubject(new SAMLNameIdentifier(user, null, null), null, null, null);
        // The response is written out as text and parsed again, so a response that cannot
        // serialize fails here.
        SAMLResponse response = new SAMLResponse(new ByteArrayInputStream(pdp.query(new SAMLRequest(
                new SAMLAuthorizationDecisionQuery(subject, "/doc", requested, Collections.singleton(evidence))))
                .toString().getBytes("UTF-8")));
        SAMLAssertion assertion = (SAMLAssertion) response.getAssertions().next();
        return (SAMLAuthorizationDecisionStatement) assertion.getStatements().next();
    }

    private static List<String> actions(SAMLAuthorizationDecisionStatement statement) {
        List<String> names = new ArrayList<String>();
        for (Iterator<?> i = statement.getActions(); i.hasNext();) {
            names.add(((SAMLAction) i.next()).getData());
        }
        return names;
    }

    @Test
    public void decisionFollowsPermittedActions() throws Exception {
        assertEquals("Permit", decide("tina", "Read", "Write").getDecision());
        // Read is permitted and Delete is not; this mix must give Indeterminate, not Deny.
        assertEquals("Indeterminate", decide("tina", "Read", "Delete").getDecision());
        SAMLAuthorizationDecisionStatement deny = decide("tina", "Delete", "Execute");
        assertEquals("Deny", deny.getDecision());
        // A Deny statement lists the requested actions, here both of them.
        assertEquals(Arrays.asList("Delete", "Execute"), actions(deny));
        SAMLAuthorizationDecisionStatement nothingPermitted = decide("bob", "Read");
        assertEquals("Deny", nothingPermitted.getDecision());
        // bob has no permitted action at all, and the statement still names the one he requested.
        assertEquals(Arrays.asList("Read"), actions(nothingPermitted));
    }

    @Test
    public void otherQueryIsRequesterError() throws Exception {
        SAMLResponse response = pdp.query(new SAMLRequest(new SAMLAuthenticationQuery()));
        // A query of another type yields a response with REQUESTER status rather than an
        // exception.
        assertEquals(SAMLException.REQUESTER, response.getStatus().getCodes().next());
    }
}
