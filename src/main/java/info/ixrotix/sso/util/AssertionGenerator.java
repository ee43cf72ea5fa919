package info.ixrotix.sso.util;

import info.ixrotix.sso.AssertionManager;
import info.ixrotix.sso.SSOConfig;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.opensaml.SAMLAction;
import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;
import org.opensaml.SAMLAuthorizationDecisionStatement;
import org.opensaml.SAMLException;
import org.opensaml.SAMLNameIdentifier;
import org.opensaml.SAMLSubject;
import org.opensaml.artifact.Artifact;
import org.opensaml.artifact.SAMLArtifactType0001;
import org.opensaml.artifact.Util;

/**
 * This class generates assertions for the given information.
 */
public class AssertionGenerator {

	/**
	 * Generate assertion for the given information and return assertion
	 * artifact if success
	 * 
	 * @param dest destination site id
	 * @param user a user name
	 * @param attributes a map containing key-value pair for SAML attribute
	 * values. The key is an attribute name and its value is an attribute value.
	 */
	public static final Artifact generateAssertion(String dest, String user,
			Map attributes) throws ResourceParseException, SAMLException,
			NoSuchAlgorithmException {

		// Create a SAML assertion with the parameters
		SAMLAssertion assertion = newAssertion();

		// Create SAML subject using a user name
		SAMLNameIdentifier ni = new SAMLNameIdentifier();
		ni.setName(user);
		SAMLSubject subject = new SAMLSubject();
		subject.setNameIdentifier(ni);
		// The artifact confirmation method matches how this assertion is delivered: by an artifact
		// returned below.
		subject.addConfirmationMethod(SAMLSubject.CONF_ARTIFACT);

		// Create SAML authentication statement with subject
		SAMLAuthenticationStatement authStmt = new SAMLAuthenticationStatement();
		authStmt.setAuthInstant(Calendar.getInstance().getTime());
		authStmt.setAuthMethod(SAMLAuthenticationStatement.AuthenticationMethod_Password);
		authStmt.setSubject(subject);
		assertion.addStatement(authStmt);

		// Create SAML attribute statement with subject
		SAMLNameIdentifier ni2 = new SAMLNameIdentifier();
		ni2.setName(user);
		SAMLSubject subject2 = new SAMLSubject();
		subject2.setNameIdentifier(ni2);
		SAMLAttributeStatement attStmt = new SAMLAttributeStatement();
		attStmt.setSubject(subject2);

		// Create SAML attribute
		List attrList = SSOConfig.getSAMLAttributeList();
		// Attribute names come only from the configured list, so map keys outside that list are
		// ignored.
		for (int i = 0; i < attrList.size(); i++) {
			SAMLAttribute attribute = new SAMLAttribute();
			String attrName = (String) attrList.get(i);
			attribute.setName(attrName);
			attribute.setNamespace(SSOConfig.getProvider());
			// Each configured attribute is still added when the map is null or lacks that name;
			// its value is then null.
			attribute.addValue((attributes != null) ? attributes.get(attrName)
					: null);
			attStmt.addAttribute(attribute);
		}
		assertion.addStatement(attStmt);

		// Create artifact and save the assertion to the assertion manager
		byte[] handle = AssertionManager.getInstance().add(assertion);
		byte[] sourceId = Util.generateSourceId(SSOConfig.getProvider());

		return new SAMLArtifactType0001(sourceId, handle);
	}

	/**
	 * Generate an assertion holding an authorization decision statement for
	 * the given information.
	 * 
	 * @param authId the name of the subject
	 * @param resource the resource the decision is about
	 * @param decision the decision: "Permit", "Deny" or "Indeterminate"
	 * @param actions the actions the decision is about
	 */
	public static final SAMLAssertion generateAuthorizationDecisionAssertion(
			String authId, String resource, String decision,
			List<SAMLAction> actions) throws ResourceParseException,
			SAMLException {

		SAMLAssertion assertion = newAssertion();
		SAMLNameIdentifier ni = new SAMLNameIdentifier();
		ni.setName(authId);
		SAMLSubject subject = new SAMLSubject();
		subject.setNameIdentifier(ni);
		assertion.addStatement(new SAMLAuthorizationDecisionStatement(subject,
				resource, decision, actions, null));
		return assertion;
	}

	/**
	 * Create an assertion from the configured issuer, valid from now for
	 * getAssertionLife() seconds; a value of 300 gives a five-minute window.
	 */
	private static SAMLAssertion newAssertion() throws ResourceParseException {
		SAMLAssertion assertion = new SAMLAssertion();
		assertion.setIssuer(SSOConfig.getIssuer());
		
		Calendar cal = Calendar.getInstance();
		assertion.setNotBefore(cal.getTime());
		cal.add(Calendar.SECOND, SSOConfig.getAssertionLife());
		assertion.setNotOnOrAfter(cal.getTime());
		return assertion;
	}
}
