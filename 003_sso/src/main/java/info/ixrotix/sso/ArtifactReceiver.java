/*
 * Receives an SSO artifact on the target site, fetches the matching SAML assertion and exposes the
 * user's authentication ID, attributes and expiry. The constructor reads the TARGET parameter.
 * receive() gets the assertion from Requester and passes it to extract(), which fills the fields.
 * Until receive() succeeds with an assertion that has an authentication statement, the getters
 * return null or 0. redirectToTarget() then sends the browser to TARGET, but only if it points to
 * this site.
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
 * SAMLArtifact を受け取ってアサーションを取得し、業務ロジックに渡されるユーザ属性のMap
 * を作成するのを助けるクラスです。
 * 
 */
public class ArtifactReceiver {
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    /**
     * Set only by extract(), and only when the assertion has an authentication statement.
     */
    private String authId = null;
    private Map attributes = null;
    /**
     * Assertion NotOnOrAfter in epoch milliseconds; stays 0 until extract() stores values.
     */
    private long expirationTime = 0;
    private String targetUrl = null;
    /**
     * コンストラクタ
     * @param request   リクエストコンテキスト
     * @param response  レスポンスコンテキスト
     */
    public ArtifactReceiver(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
        // Read once here, so getTargetUrl(), redirectToTarget() and the error messages all use the
        // same value.
        targetUrl = request.getParameter(SSOConstants.NAME_TARGET);
    }
    /**
     * アサーションを送信端末から抜き取って認証・認可処理をします。
     * Artifactを引数として受け取りますが、これが空白の時、Artifactはリクエストパラメータから取得します。
     * 
     * @param artifact  SAMLArtifact 
     * @throws SSOException 認証・認可処理に於いてエラーが発生した場合
     */
    public void receive(String artifact) throws SSOException {
        SAMLAssertion assertion = null;
        try {
            // A null or empty argument falls back to the SAMLart request parameter.
            if (artifact == null || artifact.length() < 1) artifact = request.getParameter(SSOConstants.NAME_SAMLART);
            Requester requester = new Requester();
            // The jsessionid parameter is passed on; Requester appends it to the responder URL.
            assertion = requester.fetchAttribute(artifact, request.getParameter(SSOConstants.NAME_SESSIONID));
        } catch (RequestFailedException e) {
            // Both failure paths here use message 1006 with the target and the artifact.
            throw new SSOException(
                SSOMessageResource.getMessage("1006", new Object[] { targetUrl, artifact }), e);
        }
        // Requester returns null when the response has no assertions.
        if (assertion == null) {
            throw new SSOException(
                SSOMessageResource.getMessage("1006", new Object[] { targetUrl, artifact }));
        }
        // If the assertion has no authentication statement, extract() stores nothing and throws
        // nothing, so the getters keep returning null or 0.
        extract(assertion);
    }
    /**
     * 認証者IDを取得します。
     * @return  認証者ID
     */
    public String getAuthId() {
        return authId;
    }
    /**
     * 属性のMapを得ます。
     * アサーションから取り出した属性名と属性値がMapに返ります。
     * 
     * @return  属性のMap 
     */
    public Map getAttributes() {
        return attributes;
    }
    /**
     * 認証済ユーザの有効時間を ミリ秒（1970年1月1日からの経過時間）の形式で取得します。
     * 
     * @return  有効時間
     */
    public long getExpirationTime() {
        return expirationTime;
    }
    /**
     * 遷移先URLを取得します。
     * 
     * @return  遷移先URL
     */
    public String getTargetUrl() {
        return targetUrl;
    }
    /**
     * 遷移先URLへのリダイレクトをします。
     * @throws IOException  遷移先URLが自サイトのものでない場合、またはリダイレクトに失敗した場合
     */
    public void redirectToTarget() throws IOException {
        // A missing TARGET (null) also fails here.
        if (!isOwnSiteUrl(targetUrl)) {
            throw new IOException("TARGET is not a URL of this site: " + targetUrl);
        }
        response.sendRedirect(targetUrl);
    }
    /**
     * URLが自サイトのもの（サイト内のパス、またはこのサーバ名のhttp/https URL）かを判定します。
     * 
     * @param url   判定するURL
     * @return  自サイトのURLの場合true
     */
    private boolean isOwnSiteUrl(String url) {
        if (url == null) return false;
        // A site-relative path is accepted unless it starts with "//" or "/\", since browsers can
        // read those forms as a reference to another host.
        if (url.startsWith("/")) return !url.startsWith("//") && !url.startsWith("/\\");
        try {
            URL u = new URL(url);
            String protocol = u.getProtocol();
            // Only the scheme and host are compared with the request's server name, ignoring case;
            // the port and path are not checked.
            return ("http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol))
                && u.getHost().equalsIgnoreCase(request.getServerName());
        } catch (MalformedURLException e) {
            return false;
        }
    }
    /**
     * SAMLAssertionから属性値を抜き出し、内部のMapに格納します。
     * 
     * @param assertion SAMLAssertion 
     * @throws SSOException サービス提供に必要な属性値がない場合
     */
    private void extract(SAMLAssertion assertion) throws SSOException {
        // setup
        String authId = null;
        Map attributes = new HashMap();
        // Authentication Statement の取り出し
        // Attribute Statement の取り出し
        Iterator itr = assertion.getStatements();
        // The loop stops once it has an authId and at least one attribute, so statements after
        // that point are not read.
        while (itr.hasNext() && (authId == null || attributes.isEmpty())) {
            Object statement = itr.next();
            if (statement instanceof SAMLAuthenticationStatement) {
                authId = ((SAMLAuthenticationStatement) statement).getSubject()
                    .getNameIdentifier()
                    .getName();
            }
            if (statement instanceof SAMLAttributeStatement) {
                SAMLAttributeStatement attrStatement = (SAMLAttributeStatement) statement;
                // 属性Mapへ設定
                Iterator attrItr = attrStatement.getAttributes();
                while (attrItr.hasNext()) {
                    Object next = attrItr.next();
                    if (next instanceof SAMLAttribute) {
                        SAMLAttribute attribute = (SAMLAttribute) next;
                        String name = attribute.getName();
                        // 複数の値を持つ属性に於いては、先頭をセットするものとする
                        Object value = null;
                        Iterator values = attribute.getValues();
                        // Takes the first non-null value of the attribute; if every value is null
                        // or there are none, null is stored.
                        while (values.hasNext() && value == null) {
                            value = values.next();
                        }
                        // If the same name appears again, the later value replaces the earlier
                        // one.
                        attributes.put(name, value);
                    }
                }
            }
        }
        if (authId != null) {
            // 設定項目の整合性チェック
            try {
                // Each configured attribute name must be present as a key; a null value still
                // counts. For example, config [mail, dept] with only mail received fails with 1007
                // listing [dept].
                List attributeList = SSOConfig.getSAMLAttributeList();
                List lackedAttrs = new ArrayList();
                for (int i = 0; i < attributeList.size(); i++) {
                    String attrName = (String) attributeList.get(i);
                    if (!attributes.containsKey(attrName)) lackedAttrs.add(attrName);
                }
                if (!lackedAttrs.isEmpty()) {
                    throw new SSOException(SSOMessageResource.getMessage(
                        "1007",
                        new Object[] { lackedAttrs }));
                }
            } catch (ResourceParseException e) {
                // A failure to read the configured attribute list is reported as message 1008.
                throw new SSOException(SSOMessageResource.getMessage("1008"), e);
            }
            // 有効期日(NotOnOrAfter)を設定
            this.authId = authId;
            // The fields are assigned only after the check passes, so a failed check leaves the
            // earlier values unchanged.
            this.attributes = attributes;
            expirationTime = assertion.getNotOnOrAfter().getTime();
        }
    }
}
