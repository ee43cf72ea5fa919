package info.ixrotix.sso;

import info.ixrotix.sso.util.ResourceParseException;
import info.ixrotix.sso.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XMLファイルのレイアウトの定義からのデータ抜き取りをします。<br>
 *   SSOインフラ全体の定義リソースファイルを取り扱うクラスです。<br>
 */
public class SSOConfig { 
	private static final String resourcePath = "resources/sso_config.xml"; 
	/**
	 * SSOインフラの認証プロバイダを取り出します。<br>
	 * 
	 * @return 認証プロバイダを返却します。<br>
	 * @exception ResourceParseException - プロパティの取り出し方の指定に問題がある場合の例外です。<br>
	 */
	public static final String getProvider()
	throws ResourceParseException {
	    String expression = "sso/provider";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * SSOインフラの発行者を取り出します。<br>
	 * 
	 * @return 発行者を返却します。<br>
	 * @exception ResourceParseException - プロパティの取り出し方の指定に問題がある場合の例外です。<br>
	 */
	public static final String getIssuer()
	throws ResourceParseException {
	    String expression = "sso/issuer";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * SSOインフラで利用する属性値をresources/sso_config.xmlから取り出します。<br>
	 * @return 　属性値のリストを返却します。<br>
	 * @exception ResourceParseException - プロパティの取り出し方の指定に問題がある場合の例外です。<br>
	 */
	public static final List getSAMLAttributeList()
	throws ResourceParseException {
	    String expression =  "sso/saml_attribute/name";
	    NodeList nodeList = ResourceUtils.getNodeSet(resourcePath, expression);
	    List list = new ArrayList();
	    for(int i = 0; i < nodeList.getLength(); i++){
	        Node node = nodeList.item(i); 
	        String value = ResourceUtils.getTextContent(node);
	        list.add(value);        
	    }
	    return list;
	}

	/**
	 * SAMLAssertionのインスタンスの有効期限をresources/sso_config.xmlから取り出します。<br>
	 * @return 　有効期限
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final Integer getAssertionLife()
	throws ResourceParseException {
	    String expression =  "sso/assertion_life";
	    return new Integer(ResourceUtils.getString(resourcePath, expression));
	}
}
