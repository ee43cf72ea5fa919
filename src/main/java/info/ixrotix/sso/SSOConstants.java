/*
 * Holds shared string constants: parameter names used between servers for the SAML response, the
 * artifact, the target, the session id, the consumer and the parameters handed to the application,
 * plus the action names a service access request can carry.
 */
package info.ixrotix.sso;

/**
 * SSOフレームワークの定数クラス
 *
 */
public class SSOConstants {
	
	/** サーバー間通信用のパラメーター名（SAMLレスポンス） */
	public static final String NAME_SAMLRESPONSE = "SAMLResponse";
	/** サーバー間通信用のパラメーター名（SAMLアーティファクト） */
	public static final String NAME_SAMLART = "SAMLart";
	/** サーバー間通信用のパラメーター名（ターゲットアドレス） */
	public static final String NAME_TARGET = "TARGET";
	/** サーバー間通信用のパラメーター名（JSESSIONID） */
	public static final String NAME_SESSIONID = "jsessionid";
	/** サーバー間通信用のパラメーター名（コンシューマーアドレス） */
	public static final String NAME_CONSUMER = "Consumer";
	/** サーバー間通信用のパラメーター名（アプリケーション引き渡し用パラメーター） */
	public static final String NAME_POSTPARAM = "PostParam";
	
	/** サービスアクセス要求アクション */
	public static final String ACTION_READ = "Read";
	public static final String ACTION_WRITE = "Write";
	public static final String ACTION_EXECUTE = "Execute";
	public static final String ACTION_DELETE = "Delete";
	public static final String ACTION_CONTROL = "Control";
	/**
	 * Each negated action is its plain name with a leading tilde, e.g. Read and ~Read.
	 */
	public static final String ACTION_READ_NEG = "~Read";
	public static final String ACTION_WRITE_NEG = "~Write";
	public static final String ACTION_EXECUTE_NEG = "~Execute";
	public static final String ACTION_DELETE_NEG = "~Delete";
	public static final String ACTION_CONTROL_NEG = "~Control";
	/**
	 * These four actions are HTTP method names, written in upper case unlike the actions above.
	 */
	public static final String ACTION_GET = "GET";
	public static final String ACTION_HEAD = "HEAD";
	public static final String ACTION_PUT = "PUT";
	public static final String ACTION_POST = "POST";

}
