package info.ixrotix.sso;

/**
 * SSO例外
 *
 */
public class SSOException extends Exception {
	
	private static final long serialVersionUID = 3858741496235810927L;
	
	/**
	 * コンストラクタ
	 * @param message
	 */
	public SSOException(String message){
		super(message);
	}
	
	/**
	 * コンストラクタ
	 * @param message
	 * @param cause
	 */
	public SSOException(String message, Throwable cause){
		super(message, cause);
	}

}
