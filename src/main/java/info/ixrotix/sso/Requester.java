/*
 * Sends a SOAP request to the site that issued an artifact and returns the assertion that site
 * answers with. fetchAttribute builds a request carrying an authentication query, a random ID and
 * the parsed artifact. It looks up the responder URL from the artifact's source ID through
 * ResponderResource, sends the request over the SOAP binding and returns the first assertion, or
 * null when the response holds none. Any failure along the way, including a bad artifact string,
 * is wrapped in RequestFailedException.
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
 * SOAPリクエストを処理して認証ＩＤ・認証とそのアトリビュートを要求するクラスです。<br>
 * @see org.opensaml.SAMLRequest
 * @see org.opensaml.SAMLResponse
 */
public class Requester {

	/**
	 * 認証ＩＤ・認証の発行元ＩＤからSAMLResponseを取得し、SAMLAssertionを抽出します。<br>
	 * 取り出したSAMLAssertionからユーザデータを取り出せます。
	 * @return SAMLAssertion
	 */
	public SAMLAssertion fetchAttribute(String artifactStr)
		throws RequestFailedException {
		try{
            // リクエストを生成します。
            SAMLRequest samlRequest = new SAMLRequest();
            // ユーザデータ取得用の認証クエリを生成します。
            SAMLAuthenticationQuery authQuery = new SAMLAuthenticationQuery();
            // 認証クエリをリクエストにセットします。
            samlRequest.setQuery(authQuery);
            // リクエストＩＤを生成します。
            StringBuffer buf = new StringBuffer(42);
            // The leading underscore makes the ID begin with a character an XML ID accepts,
            // whatever the random part starts with.
            buf.append("_");
            buf.append(ResourceUtils.toHexString(
                    SAMLIdentifierFactory.getInstance().generateRandomBytes(20)));
            samlRequest.setId(buf.toString());
            // 認証アーティファクトから認証ＩＤ・認証の発行元ＩＤを取り出します。
            // リクエストにセットします。
            SAMLArtifactType0001.Parser parser = new SAMLArtifactType0001.Parser();
            // A string that does not parse, or that parses to another artifact type, fails here
            // and becomes a RequestFailedException.
            SAMLArtifactType0001 artifact = (SAMLArtifactType0001) parser.parse(artifactStr);
            samlRequest.addArtifact(artifact);
            String sourceId = ResourceUtils.toBase64String(artifact.getSourceId());

            // 認証の発行元ＩＤからURLを取得します。
            String responderUrl = ResponderResource.getResponder(sourceId);

            // 取得先URLからレスポンスを取得します。
            SAMLBinding binding = SAMLBindingFactory.getInstance(SAMLBinding.SOAP);
            SAMLResponse samlResponse = binding.send(responderUrl, samlRequest);
            
            // サービスから返された認証とアトリビュートを取り出します。
            Iterator itr = samlResponse.getAssertions();
            SAMLAssertion assertion = null;
            // Only the first assertion is used; any further ones are ignored.
            if(itr.hasNext()){
                assertion = (SAMLAssertion)itr.next();
            }            
            return assertion;
            
        } catch(Exception e){
        	throw new RequestFailedException(e);
        }
	}
}
