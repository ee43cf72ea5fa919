/*
 * Reads settings for the single sign-on setup from one XML resource. Every getter hands an element
 * path to ResourceUtils. It then returns the text as it stands, converts it to a number or a flag,
 * or collects the text of every matching element through getList. No value is kept between calls,
 * so each call goes back to ResourceUtils. ArtifactReceiver uses getSAMLAttributeList as the set
 * of attribute names an assertion must carry.
 */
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
	/**
	 * Every getter reads from this path, so changing it moves all settings at once.
	 */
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
	    // Like the other string getters, the text is returned exactly as ResourceUtils gives it,
	    // with no default or trimming applied in this class.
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
	    // Each name element yields one required attribute name, and ArtifactReceiver rejects an
	    // assertion that lacks any of them.
	    String expression =  "sso/saml_attribute/name";
	    return getList(expression);
	}

	/**
	 * クラスタの他ノード（ホスト:ポート）をresources/sso_config.xmlから取り出します。<br>
	 * @return 　他ノードのリストを返却します。<br>
	 * @exception ResourceParseException - プロパティの取り出し方の指定に問題がある場合の例外です。<br>
	 */
	public static final List getClusterNodeList()
	throws ResourceParseException {
	    // One list entry is returned per node element, in the order the node set gives them.
	    String expression =  "sso/cluster/node";
	    return getList(expression);
	}

	/**
	 * 指定した要素の値をresources/sso_config.xmlからリストで取り出します。<br>
	 */
	private static List getList(String expression)
	throws ResourceParseException {
	    NodeList nodeList = ResourceUtils.getNodeSet(resourcePath, expression);
	    List list = new ArrayList();
	    // Produces one string per matching node, in node-set order. With a node set of length zero
	    // the loop does not run and an empty list is returned.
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
	    // The text must be a decimal integer. Otherwise, including when the text is null, the
	    // Integer constructor throws NumberFormatException, which is unchecked and not a
	    // ResourceParseException.
	    return new Integer(ResourceUtils.getString(resourcePath, expression));
	}

	/**
	 * 署名に使う公開鍵証明書のファイルパスを取り出します。<br>
	 * @return 　証明書のファイルパス
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final String getCertPath()
	throws ResourceParseException {
	    String expression =  "sso/cert_path";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * 署名に使う秘密鍵のキーストアのファイルパスを取り出します。<br>
	 * @return 　キーストアのファイルパス
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final String getKeyStorePath()
	throws ResourceParseException {
	    String expression =  "sso/keystore/path";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * キーストアのパスワードを取り出します。<br>
	 * @return 　キーストアのパスワード
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final String getKeyStorePassword()
	throws ResourceParseException {
	    String expression =  "sso/keystore/password";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * キーストアの秘密鍵の別名を取り出します。<br>
	 * @return 　秘密鍵の別名
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final String getKeyStoreAlias()
	throws ResourceParseException {
	    String expression =  "sso/keystore/alias";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * ログインユーザのIDを保持するセッション属性名を取り出します。<br>
	 * @return 　セッション属性名
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final String getLoginKey()
	throws ResourceParseException {
	    String expression =  "sso/login_key";
	    return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * クラスタを組まずに単独で動くかを取り出します（既定は単独）。<br>
	 * @return 　単独の場合はtrue
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final boolean isClusterStandalone()
	throws ResourceParseException {
	    String expression =  "sso/cluster/standalone";
	    // Only the exact text "false" turns standalone mode off. "FALSE", " false", an empty value
	    // or a missing one (null) all give true.
	    return !"false".equals(ResourceUtils.getString(resourcePath, expression));
	}

	/**
	 * このノードのRMIレジストリのポートを取り出します。<br>
	 * @return 　ポート
	 * @exception ResourceParseException - 何らかの異常で取り出せない場合の例外です。<br>
	 */
	public static final Integer getClusterPort()
	throws ResourceParseException {
	    String expression =  "sso/cluster/port";
	    // Uses the same parsing rule as getAssertionLife: text that is not numeric throws
	    // NumberFormatException rather than ResourceParseException.
	    return new Integer(ResourceUtils.getString(resourcePath, expression));
	}
}
