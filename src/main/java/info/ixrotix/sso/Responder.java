/*
 * Answers artifact resolution requests that arrive over SOAP, as the counterpart of Requester.
 * processRequest reads the SAML request from the servlet request, takes its first artifact and
 * looks up the stored assertion for the artifact's handle in AssertionManager. It writes a SOAP
 * response that echoes the request ID and carries either a copy of that assertion with a success
 * status or a responder error status. Only failures to read the request or write the response
 * reach the caller, as an SSOException.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.ResourceUtils;

import java.util.Calendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLBinding;
import org.opensaml.SAMLBindingFactory;
import org.opensaml.SAMLException;
import org.opensaml.SAMLIdentifierFactory;
import org.opensaml.SAMLRequest;
import org.opensaml.SAMLResponse;
import org.opensaml.artifact.SAMLArtifactType0001;

/**
 * 認証ＩＤ・認証とアトリビュートを渡せるクラスです。<br>
 * SOAPリクエストを受け取ってSOAPレスポンスを返します。<br>
 * @see org.opensaml.SAMLRequest
 * @see org.opensaml.SAMLResponse
 */
public class Responder {
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    
    public Responder (HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    /**
     * 認証ＩＤ・認証とそのアトリビュートをSOAPリクエストで取得し、SOAPレスポンスを返します。<br>
     * SOAPレスポンスにはアーティファクトに対応するSAMLAssertionのインスタンスがセットされます。<br>
     */
    public void processRequest()
    	throws SSOException {
        try {
            // SOAPリクエストのアーティファクトを取り出す
            SAMLBinding binding = SAMLBindingFactory.getInstance(SAMLBinding.SOAP);
            SAMLRequest samlRequest = binding.receive(request, 1);
            SAMLArtifactType0001 artifact = null;
            Iterator itr = samlRequest.getArtifacts();
            if(itr.hasNext()){
                // Only the first artifact is answered. With none, artifact stays null and the
                // lookup below fails into the error status.
                artifact = (SAMLArtifactType0001)itr.next();
            }
            // レスポンスと例外格納用のオブジェクトを生成
            SAMLResponse samlResponse = new SAMLResponse();
            SAMLException samlException = null; 
            // Echoing the request ID lets the requester match this response to its request.
            samlResponse.setInResponseTo(samlRequest.getId());

            // issueInstantには日付をセット
            samlResponse.setIssueInstant(Calendar.getInstance().getTime());
            // レスポンスＩＤを生成
            StringBuffer buf = new StringBuffer(42);
            buf.append("_");
            buf.append(ResourceUtils.toHexString(
                    SAMLIdentifierFactory.getInstance().generateRandomBytes(20)));
            samlResponse.setId(buf.toString());

            // ハンドルからassertionを取り出す
            try {
	            // Lookup failures, including a missing artifact or an unknown handle, are caught
	            // below and become a status in the response rather than an exception, so the
	            // requester still gets a SOAP reply.
	            SAMLAssertion assertionOrg = AssertionManager.getInstance().get(artifact.getAssertionHandle());
	            if(assertionOrg == null) {
	            	String message = SSOMessageResource.getMessage("1003", new Object[] {artifact});
	            	throw new AssertionNotFoundException(message);
	            }
	            // A clone is added, so the instance held by AssertionManager is not itself placed
	            // in the response.
	            SAMLAssertion assertion = (SAMLAssertion)assertionOrg.clone();
	            samlResponse.addAssertion(assertion);
	            samlResponse.setStatus(new SAMLException(SAMLException.SUCCESS));
            } catch(Exception e) {
            	samlException = new SAMLException(SAMLException.RESPONDER, 
            			SSOMessageResource.getMessage("1004"), e);
            	samlResponse.setStatus(samlException);
            }
            binding.respond(response, samlResponse, null);
            response.setStatus(HttpServletResponse.SC_OK);
            // Closing the output stream ends the reply once the body has been written.
            response.getOutputStream().close();
        } catch (Exception e) {
            throw new SSOException(SSOMessageResource.getMessage("1005"), e);
        }
    }

}
