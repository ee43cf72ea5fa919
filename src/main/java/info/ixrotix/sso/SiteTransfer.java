/*
 * Moves the user from this site to a target site named by the request's target parameter. It
 * either redirects with SAML artifacts in the query string or builds signed SAML response data for
 * a POST form. Both paths resolve the destination endpoint from the target URL's host and first
 * path segment, and both wrap any failure in an SSOException with a bundled message. Signing loads
 * a certificate file and a key store named in the configuration on each call.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.message.SSOMessageResource;
import info.ixrotix.sso.util.ResourceParseException;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.SAMLAssertion;
import org.opensaml.SAMLException;
import org.opensaml.SAMLResponse;
import org.opensaml.SAMLSignedObject;
import org.opensaml.artifact.Artifact;

/**
 * サイト遷移制御クラス
 *
 */
public class SiteTransfer {
	
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	/**
	 * Used for URL encoding when the request reports no character encoding.
	 */
	private final String defaultEncoding = "ISO-2022-JP";
	
	/**
	 * コンストラクタ
	 * @param request HTTPリクエスト
	 * @param response HTTPレスポンス
	 */
	public SiteTransfer(HttpServletRequest request, HttpServletResponse response){
		this.request = request;
		this.response = response;
	}
	
	/**
	 * 転送処理を行う。
	 * @param artifacts SAMLアーティファクトのリスト
	 * @param params 引き渡しパラメーター
	 * @throws SSOException SSO例外
	 */
	public void forward(List<Artifact> artifacts, Map<String, String> params) throws SSOException {
		try {
			StringBuffer redirectURL = new StringBuffer();
			
			String target = request.getParameter(SSOConstants.NAME_TARGET);

			// エンコードタイプ未指定時はデフォルトの文字セットを使用する
			String encodeStr = request.getCharacterEncoding();
			if (encodeStr == null || encodeStr.length() < 1){
				encodeStr = defaultEncoding;
			}
			//リダイレクトURL
			URL targetUrl = new URL(target);
			// For host h and path /app/page, the receiver is looked up with h and app.
			redirectURL.append(ReceiverResource.getReceiver(targetUrl.getHost(), getContext(targetUrl)));
			//リダイレクトURL基本パラメータ
			redirectURL.append("?").append(SSOConstants.NAME_TARGET).append("=").append(URLEncoder.encode(target, encodeStr));
			//リダイレクトURLにSAMLアーティファクトを追加
			for(int i=0; i<artifacts.size(); i++){
				redirectURL.append("&").append(SSOConstants.NAME_SAMLART).append("=")
					.append(URLEncoder.encode(artifacts.get(i).encode(), encodeStr));
			}
			//リダイレクトURLにパラメータを追加
			if(params != null){
				for(Iterator itr = params.keySet().iterator(); itr.hasNext();){
					Object key = itr.next();
					Object value = params.get(key);
					// Only values are URL encoded; keys are appended as given, and a null value
					// becomes the text null.
					redirectURL.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(value), encodeStr));
				}
			}
			this.response.sendRedirect(redirectURL.toString());
		} catch (Exception e) {
			throw new SSOException(SSOMessageResource.getMessage("1001"), e);
		}
	}
	
	/**
	 * ポスト転送用のデータを取得する。
	 * @param assertions SAMLアサーションのリスト
	 * @param params 引き渡しパラメーター
	 * @return POSTデータ
	 * @throws SSOException SSO例外
	 */
	public Map<String, Object> getPostData(List<SAMLAssertion> assertions, Map<String, String> params) throws SSOException {
		try {
			
			//SAML Assertion の署名
			for(SAMLAssertion assertion:assertions){
				// Assertions that are already signed keep their signature; the rest are signed
				// with the configured key before they go into the response.
				if(!assertion.isSigned()){
					sign(assertion);
				}
			}
			
			String target = request.getParameter(SSOConstants.NAME_TARGET);
			URL targetUrl = new URL(target);
			String consumerUrl = ConsumerResource.getConsumer(targetUrl.getHost(), getContext(targetUrl));
			SAMLException samlException = new SAMLException(SAMLException.SUCCESS);
			// The response has no in-response-to ID, takes the consumer URL as its recipient, and
			// carries a success status.
			SAMLResponse samlResponse = new SAMLResponse(null, consumerUrl, assertions, samlException);
			//SAMLレスポンスの署名
			sign(samlResponse);
			
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(SSOConstants.NAME_SAMLRESPONSE, samlResponse);
			data.put(SSOConstants.NAME_TARGET, target);
			data.put(SSOConstants.NAME_CONSUMER, consumerUrl);
			// Extra parameters are stored only when given, so readers of the map must allow that
			// key to be absent.
			if(params != null){
				data.put(SSOConstants.NAME_POSTPARAM, params);
			}
			
			return data;
		} catch (Exception e) {
			throw new SSOException(SSOMessageResource.getMessage("1002"), e);
		}
	}
	
	/**
	 * コンテキストを取得する。
	 * @param targetUrl URL
	 * @return コンテキスト
	 */
	private String getContext(URL targetUrl){
		String context = "";
		// Returns the first non-empty path segment: /app/page gives app, and an empty path gives
		// the empty string.
		String[] segments = targetUrl.getPath().split("/");
		for(int i=0; i<segments.length; i++){
			if(segments[i].length() > 0){
				context = segments[i];
				break;
			}
		}
		return context;
	}
	
	/**
	 * 署名を行う。
	 * @param object SAML署名オブジェクト
	 * @throws ResourceParseException リソース解析例外
	 * @throws CertificateException 値がエンコードされた証明書の構文を解析しようとしたときに発生
	 * @throws IOException I/O例外
	 * @throws KeyStoreException キーストアから秘密鍵を取り出すことができなかったことを示す証明書スロー
	 * @throws NoSuchAlgorithmException 指定された暗号アルゴリズムが使用可能ではないことを示す証明書スロー
	 * @throws UnrecoverableKeyException キーストアからキーを回復できないことを示す証明書スロー
	 * @throws SAMLException SAML例外
	 */
	private void sign(SAMLSignedObject object) throws ResourceParseException, CertificateException,
			IOException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, SAMLException {
		
		//秘密鍵取得（公開鍵証明書を取得）
		String certPath = SSOConfig.getCertPath();
		FileInputStream fis = new FileInputStream(certPath);
		BufferedInputStream bis = new BufferedInputStream(fis);
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Certificate cert = null;
		// Reads certificates until the stream is drained; only the last one parsed is used for
		// signing.
		while(bis.available() > 0){
			cert = cf.generateCertificate(bis);
		}
		fis.close();
		bis.close();
		
		//秘密鍵取得（キーを取得）
		String storePath = SSOConfig.getKeyStorePath();
		fis = new FileInputStream(storePath);
		bis = new BufferedInputStream(fis);
		String password = SSOConfig.getKeyStorePassword();
		String alias = SSOConfig.getKeyStoreAlias();
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		// The key store is loaded from the file with the configured password, and the same
		// password unlocks the key under the configured alias.
		while(bis.available() > 0){
			ks.load(bis, password.toCharArray());
		}
		Key key = ks.getKey(alias, password.toCharArray());
		fis.close();
		bis.close();
		
		//SAML署名
		object.sign("http://www.w3.org/2000/09/xmldsig#dsa-sha1", key, Arrays.asList(new Certificate[]{cert}));
	}
}
