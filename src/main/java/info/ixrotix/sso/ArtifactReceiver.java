/*
 * Resolves a SAML artifact received at this site into a user ID, an attribute map and an expiry
 * time, and then sends the browser on to the TARGET page. The constructor captures TARGET from the
 * request. receive hands the artifact to Requester, which fetches the assertion from the issuing
 * site, and extract pulls the name identifier and attributes out of it and checks them against the
 * list from SSOConfig. The getters only hold meaningful values after receive has succeeded.
 * redirectToTarget refuses any TARGET that does not point back at this server.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.ResourceParseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAttribute;
import org.opensaml.SAMLAttributeStatement;
import org.opensaml.SAMLAuthenticationStatement;

/**
 * SAMLアーティファクトを受信してログインするクラスです。<br>
 */
public class ArtifactReceiver {
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    private String authId = null;
    /**
     * Maps each attribute name to the first non-null value found for it; null until a successful
     * receive.
     */
    private Map attributes = null;
    /**
     * Expiry of the assertion in milliseconds since the epoch; stays 0 until a successful receive.
     */
    private long expirationTime = 0;
    private String targetUrl = null;
    
    public ArtifactReceiver(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        // TARGET is read once here, so it is already available to the error messages built in
        // receive.
        this.targetUrl = request.getParameter(SSOConstants.NAME_TARGET);
    }

    /**
     * SAMLアーティファクトログインをします。<br>
     * @param artifactStr SAMLアーティファクトの文字列表現
     * @throws SSOException IDやアトリビュートの取り出しに失敗した時
     */
    public void receive(String artifactStr) throws SSOException {
        SAMLAssertion assertion = null;
        try {
            // A null or empty argument falls back to the artifact carried in the request
            // parameter.
            if(artifactStr == null || artifactStr.length() < 1) {
                artifactStr = request.getParameter(SSOConstants.NAME_SAMLART);
            }
            Requester requester = new Requester();
            assertion = requester.fetchAttribute(artifactStr);
        } catch (RequestFailedException e) {
            throw new SSOException(
                    SSOMessageResource.getMessage("1006", new Object[] {targetUrl, artifactStr}), e);
        }
        // A reply with no assertion is reported with the same message as a failed request, so
        // callers see one error for both cases.
        if(assertion == null) {
            throw new SSOException(SSOMessageResource.getMessage("1006", new Object[] {targetUrl, artifactStr}));
        }
        extract(assertion);
    }
    /**
     * SAMLアサーションから取り出したIDを返します。<br>
     * @return ID 
     */
    public String getAuthId() {
        return authId;
    }

    /**
     * SAMLアサーションから取り出したアトリビュート（属性値のMap）を返します。<br>
     * @return HashMap アトリビュート
     */
    public Map getAttributes() {
        return attributes;
    }
    
    public long getExpirationTime() {
        return expirationTime;
    }
    /**
     * リクエストから取り出したTARGETのURLを返します。<br>
     * @return TARGETのURL
     */
    public String getTargetUrl() {
        return targetUrl;
    }
    /**
     * 自サイトtargetURLへ遷移します。<br>
     * 
     * @throws IOException
     */
    public void redirectToTarget() throws IOException {
        if(!isOwnSiteUrl(targetUrl)) {
            throw new IOException("TARGET is not a URL of this site: " + targetUrl);
        }
        response.sendRedirect(targetUrl);
    }

    private boolean isOwnSiteUrl(String url) {
        if(url == null) {
            return false;
        }
        // A leading "/" is a path on this server, except "//" and "/\", which browsers may read as
        // a link to another host; for example "/app/home" passes and "//other.host/x" fails.
        if(url.startsWith("/")) {
            return !url.startsWith("//") && !url.startsWith("/\\");
        }
        // Anything else must parse as an absolute http or https URL whose host equals the server
        // name of the current request, ignoring case. The port is not compared. A relative path
        // such as "home.jsp" fails to parse, and other schemes fail either the parse or the
        // protocol check.
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                    && u.getHost().equalsIgnoreCase(request.getServerName());
        } catch (MalformedURLException e) {
            return false;
        }
    }
    /**
     * SAMLAssertionのNameIdentifierからIDを取り出します。<br>
     * SAMLAssertionのAttributeStatementから属性値を表す<br>
     * SAMLAttributeのデータをHashMapに変換します。<br>
     * 
     * @throws SSOException アトリビュートが属性値に含まれなかった時
     */
    private void extract(SAMLAssertion assertion) throws SSOException {
        String authId = null;
        Map attributes = new HashMap();

        Iterator itr = assertion.getStatements();

        // The loop stops once an ID and at least one attribute have been found. So with statements
        // ordered authentication, attribute, attribute, the second attribute statement is never
        // read.
        while(itr.hasNext() && (authId == null || attributes.isEmpty())){
            Object obj = itr.next();
            if (obj instanceof SAMLAuthenticationStatement) {
                SAMLAuthenticationStatement statement =
                    (SAMLAuthenticationStatement) obj;
                authId = statement.getSubject().getNameIdentifier().getName();
            }
            if(obj instanceof SAMLAttributeStatement){
                SAMLAttributeStatement statement = (SAMLAttributeStatement)obj;
                Iterator attrItr = statement.getAttributes();
                while(attrItr.hasNext()){
                    obj = attrItr.next();
                    if(obj instanceof SAMLAttribute){
                        SAMLAttribute attribute =  (SAMLAttribute) obj;
                        String name = attribute.getName();
                        Object value = null;
                        Iterator valueItr = attribute.getValues();
                        // Only the first non-null value of each attribute is kept, and a later
                        // attribute with the same name replaces an earlier one in the map.
                        while(valueItr.hasNext() && value == null){
                            value = valueItr.next();
                        }
                        attributes.put(name, value);
                    }
                }
            }
        }
        // Without an authentication statement nothing below runs and no exception is raised, so
        // the fields keep whatever they held before.
        if(authId != null){
            try {
                List attributeList = SSOConfig.getSAMLAttributeList();
                List notContained = new ArrayList();
                for(int i = 0; i<attributeList.size(); i++){
                    String attributeName = (String) attributeList.get(i);
                    // An attribute present with no values still counts, because its name was put
                    // into the map with a null value.
                    if(!attributes.containsKey(attributeName)){
                    	notContained.add(attributeName);
                    }
                }
                if(!notContained.isEmpty()) {
                	throw new SSOException(
                			SSOMessageResource.getMessage("1007", new Object[] {notContained}));
                }
            } catch (ResourceParseException e) {
                throw new SSOException(SSOMessageResource.getMessage("1008"), e);
            }
            // Fields are assigned only after the check passes, so a missing attribute leaves the
            // previous results untouched.
            this.authId = authId;
            this.attributes = attributes;
            this.expirationTime = assertion.getNotOnOrAfter().getTime();
        }
    }
}
