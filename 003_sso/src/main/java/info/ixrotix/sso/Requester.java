/*
 * Asks the issuing site for the SAML assertion behind an artifact. The method builds a SAML
 * request that carries an authentication query, a random ID and the parsed artifact. It finds the
 * responder URL from the artifact's source ID, then sends the request over the SOAP binding and
 * returns the first assertion.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.util.ResourceUtils;

import java.util.Iterator;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLAuthenticationQuery;
import org.opensaml.SAMLBinding;
import org.opensaml.SAMLBindingFactory;
import org.opensaml.SAMLIdentifierFactory;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * SAML Requester に該当するサービスを提供します。 指定されたArtifactに該当するユーザのアサーションをResponderへ問い合わせ、
 * 該当するユーザの属性情報を含んだAssertionを返却します。
 * 　
 */
public class Requester {
    /**
     * SAMLアサーションを取得します。
     * 
     * @param artifactStr   SAMLArtifact
     * @param sessionId     送信端末のセッションID
     * @return              SAMLアサーション
     * @throws RequestFailedException Artifactからのアサーション取得に失敗した場合
     */
    public SAMLAssertion fetchAttribute(String artifactStr, String sessionId)
        throws RequestFailedException {
        try {
            SAMLRequest request = new SAMLRequest();
            SAMLAuthenticationQuery query = new SAMLAuthenticationQuery();
            request.setQuery(query);
            // 20バイトの乱数を16進数文字列にし、先頭に"_"を付加した一意キーの生成
            String requestId =
                "_" + ResourceUtils.toHexString(
                    SAMLIdentifierFactory.getInstance().generateRandomBytes(20));

            request.setId(requestId);

            // Only type 0001 artifacts are parsed; other strings throw and are wrapped below.
            SAMLArtifactType0001.Parser parser = new SAMLArtifactType0001.Parser();
            SAMLArtifactType0001 artifact =
                (SAMLArtifactType0001) parser.parse(artifactStr);
            request.addArtifact(artifact);
            // ResponderのURLを取得します。
            String srcId = ResourceUtils.toBase64String(artifact.getSourceId());
            // The session ID is added as a ";jsessionid=" path parameter; a null sessionId becomes
            // the text "null".
            String responder =
                ResponderResource.getResponder(srcId)
                    + ";"
                    + SSOConstants.NAME_SESSIONID
                    + "="
                    + sessionId;
            // Response の取得
            SAMLBinding binding =
                SAMLBindingFactory.getInstance(SAMLBinding.SOAP);
            SAMLResponse response = binding.send(responder, request);
            // assertion の取得
            Iterator itr = response.getAssertions();
            SAMLAssertion assertion = null;
            // Only the first assertion is returned; null if the response has none.
            if (itr.hasNext()) assertion = (SAMLAssertion) itr.next();
            return assertion;
        } catch (Exception e) {
            // Every failure, including parsing, lookup and transport, becomes a
            // RequestFailedException.
            throw new RequestFailedException(e);
        }
    }
}
