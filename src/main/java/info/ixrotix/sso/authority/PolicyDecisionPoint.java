package info.ixrotix.sso.authority;

import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.AssertionGenerator;
import info.ixrotix.sso.util.AssertionParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opensaml.SAMLAction;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthorizationDecisionQuery;
import org.opensaml.SAMLException;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;

/**
 * Make decision depending on higher-level policies.
 * 
 */
public abstract class PolicyDecisionPoint implements SAMLAuthority {

    /**
     * Decide authority by query information.
     * 
     * @param request The requester.
     * @return The responder.
     * @exception AuthorityException if unable to generate new responder.
     */
    public final SAMLResponse query(SAMLRequest request) throws AuthorityException {

        try {

            SAMLResponse response = new SAMLResponse(request.getId(), null, null, null);
            SAMLException samlException = null;
            String authId = null;
            Map<String, List<String>> attributes = Collections.emptyMap();
            Iterator<SAMLAction> requestedAction = null;
            String resource = null;

            try {

                SAMLAuthorizationDecisionQuery query = (SAMLAuthorizationDecisionQuery)request.getQuery();
                Iterator<SAMLAssertion> evidence = query.getEvidence();
                while (evidence.hasNext()) {
                    AssertionParser parser = new AssertionParser(evidence.next());
                    if (parser.containsAuthenticationStatement()) {
                        authId = parser.getName();
                    }
                    if (parser.containsAttributeStatement()) {
                        attributes = parser.getAttribute();
                    }
                }
                requestedAction = query.getActions();
                resource = query.getResource();

            } catch (Exception e) {
                samlException = new SAMLException(SAMLException.REQUESTER, SSOMessageResource.getMessage("2201"), e);
            }

            if (samlException == null) {

                try {
                    List<SAMLAction> action = getPermittedAction(authId, attributes, resource);
                    List<SAMLAction> requested = new ArrayList<SAMLAction>();
                    while (requestedAction.hasNext()) {
                        requested.add((SAMLAction)requestedAction.next().clone());
                    }
                    String decision = decide(requested.iterator(), action);
                    SAMLAssertion assertion = AssertionGenerator.generateAuthorizationDecisionAssertion(authId,
                            resource, decision, requested);
                    response.addAssertion(assertion);
                    samlException = new SAMLException(SAMLException.SUCCESS);

                } catch (Exception e) {
                    samlException = new SAMLException(SAMLException.RESPONDER, SSOMessageResource.getMessage("2202"), e);
                }
            }

            response.setStatus(samlException);
            return response;

        } catch (Exception e) {
            throw new AuthorityException(SSOMessageResource.getMessage("2203"), e);
        }
    }

    /**
     * Decide permit or deny.
     * 
     * @param requestedAction The requested actions.
     * @param permittedAction The permitted actions.
     * @return The decision: "Permit" if all requested actions are permitted, "Indeterminate" if only some are,
     *         "Deny" otherwise.
     */
    private String decide(Iterator<SAMLAction> requestedAction, List<SAMLAction> permittedAction) {

        String decision = "Deny";
        int countTrue = 0;
        int countFalse = 0;

        while (requestedAction.hasNext()) {
            // Check whether the requested action is among the permitted actions.
            boolean contained = false;
            SAMLAction requested = requestedAction.next();
            for (SAMLAction permitted : permittedAction) {
                if (requested.getNamespace().equals(permitted.getNamespace())
                        && requested.getData().equals(permitted.getData())) {
                    contained = true;
                    break;
                }
            }
            if (contained) {
                countTrue += 1;
            } else {
                countFalse += 1;
            }
        }

        // Determine decision.
        if (countTrue > 0 && countFalse == 0) {
            decision = "Permit";
        } else if (countTrue > 0 && countFalse > 0) {
            decision = "Indeterminate";
        }

        return decision;
    }

    /**
     * Get permitted action.
     * 
     * @param authId The ID of authenticator.
     * @param attributes The attributes of the user.
     * @param resource The resource.
     * @return The actions that are permitted to user.
     * @exception AuthorityException unable to get permitted actions.
     */
    abstract protected List<SAMLAction> getPermittedAction(String authId, Map<String, List<String>> attributes,
            String resource) throws AuthorityException;
}
// The end of file.
