/*
 * Looks up the responder URL configured for a source ID. When the current request carries a
 * session ID, it appends that ID to the URL as a path parameter.
 */
package info.ixrotix.sso;

import info.ixrotix.sso.util.ResourceParseException;
import info.ixrotix.sso.util.ResourceUtils;

/**
 * レスポンダーリソースクラス
 *
 */
public class ResponderResource {
	
	// リソースファイルパス
	private static final String resourcePath = "resources/responder.xml";

	/**
	 * レスポンダーURLを取得する。
	 * @param srcId ソースID
	 * @return レスポンダーURL
	 * @throws ResourceParseException
	 */
	public static final String getResponder(String srcId)
			throws ResourceParseException {
		
		// With srcId abc, the expression is responder-list/responder[@src-id="abc"]/@url.
		String expression = new StringBuilder(
				"responder-list/responder[@src-id=").append(toXPathLiteral(srcId)).append(
				"]/@url").toString();
		
		String url = ResourceUtils.getString(resourcePath, expression);

		String sessionId = SSOContext.getInstance().getCurrentRequest()
				.getParameter(SSOConstants.NAME_SESSIONID);

		// A URL u and a session S1 give u;jsessionid=S1; a missing URL becomes the text null.
		if (sessionId != null && sessionId.length() > 0) {
			url = new StringBuilder(String.valueOf(url)).append(";jsessionid=")
					.append(sessionId).toString();
		}

		return url;
	}

	/**
	 * 値をXPathの文字列リテラルに変換する。
	 * @param value 値
	 * @return XPath文字列リテラル
	 */
	private static String toXPathLiteral(String value) {
		String s = String.valueOf(value);
		// Picks whichever quote the value lacks. When both occur, each double quote is spliced in
		// as its own literal, so a"b'c becomes concat("a", '"', "b'c").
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
