package info.ixrotix.sso.authority;

import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;

/**
 * Decide for the SAML query.
 * 
 */
public interface SAMLAuthority {

    /**
     * Decide authority by query information.
     * 
     * @param request The requester.
     * @return The responder.
     * @exception AuthorityException unable decide authority.
     */
    abstract public SAMLResponse query(SAMLRequest request) throws AuthorityException;

}
// The end of file.
