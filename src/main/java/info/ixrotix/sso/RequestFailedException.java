/*
 * Checked exception that only wraps a cause and takes its message from that cause.
 */
package info.ixrotix.sso;

/**
 * リクエスト失敗例外
 *
 */
public class RequestFailedException extends Exception {
	
	private static final long serialVersionUID = -2931746028456620413L;
	
	/**
	 * コンストラクタ
	 * @param cause
	 */
	public RequestFailedException(Throwable cause){
		super(cause);
	}

}
