/*
 * Looks up a receiver URL in resources/receiver.xml. The host and context are turned into quoted
 * XPath literals, and ResourceUtils.getString evaluates the resulting path to the url attribute of
 * the matching receiver element.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.util.ResourceParseException;
import info.ixrotix.sso.util.ResourceUtils;

/**
 * レシーバーリソースクラス
 *
 */
public class ReceiverResource {
	
	//リソースファイルパス
	private static final String resourcePath = "resources/receiver.xml";

	/**
	 * レシーバーURLを取得する。
	 * @param host ホスト
	 * @param context コンテキスト
	 * @return レシーバーURL
	 * @throws ResourceParseException
	 */
	public static final String getReceiver(String host, String context)
			throws ResourceParseException {
		// For host h and context c the path is receiver-list/receiver[@host="h" and
		// @context="c"]/@url.
		String expression = new StringBuilder(
				"receiver-list/receiver[@host=").append(toXPathLiteral(host)).append(
				" and @context=").append(toXPathLiteral(context)).append("]/@url")
				.toString();
		
		return ResourceUtils.getString(resourcePath, expression);
	}

	/**
	 * 値をXPathの文字列リテラルに変換する。
	 * @param value 値
	 * @return XPath文字列リテラル
	 */
	private static String toXPathLiteral(String value) {
		String s = String.valueOf(value);
		// Double quotes are used unless the value contains one; a value with double quotes but no
		// single quote falls through to single quotes.
		if (s.indexOf('"') < 0) {
			return "\"" + s + "\"";
		}
		if (s.indexOf('\'') < 0) {
			return "'" + s + "'";
		}
		StringBuilder sb = new StringBuilder("concat(\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				sb.append("\", '\"', \"");
			} else {
				sb.append(c);
			}
		}
		return sb.append("\")").toString();
	}
}
