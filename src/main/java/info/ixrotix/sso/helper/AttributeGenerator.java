package info.ixrotix.sso.helper;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Generator attributes map by authenticator information.
 * 
 */
public interface AttributeGenerator {

    /**
     * Generate attributes map.
     * 
     * @param request HttpServletRequest.
     * @return The attributes map.
     * @exception GenerationException if unable to generate attributes map.
     */
    abstract public Map<String, String> generateAttributesMap(HttpServletRequest request) throws GenerationException;

}
// The end of file.
