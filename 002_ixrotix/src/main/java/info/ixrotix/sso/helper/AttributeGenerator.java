package info.ixrotix.sso.helper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface used to generate attribute maps
 */
public interface AttributeGenerator {
	
	/**
	 * Provide a Map comprised of user attributes (e.g. name, email, etc).
	 * 
	 * @param request An HttpServletRequest object that the AttributeGenerator can use
	 * to generate an attribute map containing user attributes.
	 * @exception GenerationException
	 */
	public Map generateAttributesMap (HttpServletRequest request) throws GenerationException;
	
}
