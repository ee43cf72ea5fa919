package info.ixrotix.sso.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;

/**
 * This class reads the statements of an assertion.
 */
public class AssertionParser {

	private SAMLAssertion assertion = null;

	/**
	 * @param assertion the assertion to read
	 */
	public AssertionParser(SAMLAssertion assertion) {
		this.assertion = assertion;
	}

	/**
	 * @return true if the assertion holds an authentication statement
	 */
	public boolean containsAuthenticationStatement() {
		return find(SAMLAuthenticationStatement.class) != null;
	}

	/**
	 * @return the name identifier of the subject of the authentication
	 * statement, or null if there is none
	 */
	public String getName() {
		SAMLAuthenticationStatement statement = (SAMLAuthenticationStatement) find(SAMLAuthenticationStatement.class);
		return (statement != null) ? statement.getSubject()
				.getNameIdentifier().getName() : null;
	}

	/**
	 * @return true if the assertion holds an attribute statement
	 */
	public boolean containsAttributeStatement() {
		return find(SAMLAttributeStatement.class) != null;
	}

	/**
	 * @return a map of the attribute names to their values, from every
	 * attribute statement
	 */
	public Map<String, List<String>> getAttribute() {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		for (Iterator itr = assertion.getStatements(); itr.hasNext();) {
			Object statement = itr.next();
			if (statement instanceof SAMLAttributeStatement) {
				Iterator attributes = ((SAMLAttributeStatement) statement)
						.getAttributes();
				while (attributes.hasNext()) {
					SAMLAttribute attribute = (SAMLAttribute) attributes.next();
					List<String> values = new ArrayList<String>();
					for (Iterator v = attribute.getValues(); v.hasNext();) {
						values.add(String.valueOf(v.next()));
					}
					map.put(attribute.getName(), values);
				}
			}
		}
		return map;
	}

	private Object find(Class type) {
		for (Iterator itr = assertion.getStatements(); itr.hasNext();) {
			Object statement = itr.next();
			if (type.isInstance(statement)) {
				return statement;
			}
		}
		return null;
	}
}
