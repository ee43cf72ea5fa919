package info.ixrotix.sso;

/**
 * アサーション未取得例外
 *
 */
public class AssertionNotFoundException extends Exception {
	
	private static final long serialVersionUID = -6547861496064366343L;
	
	/**
	 * コンストラクタ
	 */
	public AssertionNotFoundException(){
		super();
	}
	
	/**
	 * コンストラクタ
	 * @param message
	 */
	public AssertionNotFoundException(String message){
		super(message);
	}
	
	/**
	 * コンストラクタ
	 * @param cause
	 */
	public AssertionNotFoundException(Throwable cause){
		super(cause);
	}
	
	/**
	 * コンストラクタ
	 * @param message
	 * @param cause
	 */
	public AssertionNotFoundException(String message, Throwable cause){
		super(message, cause);
	}

}
