package info.ixrotix.sso.authority;

/**
 * Occur when unable to enforce.
 * 
 */
public class EnforcementException extends Exception {

    /**
	 * UID
	 */
	private static final long serialVersionUID = -9049253414044371216L;

	/**
     * Create an instance of EnforcementException.
     */
    public EnforcementException() {
        super();
    }

    /**
     * Create an instance of EnforcementException.
     * 
     * @param message The message of this exception.
     */
    public EnforcementException(String message) {
        super(message);
    }

    /**
     * Create an instance of EnforcementException.
     * 
     * @param cause The cause of this exception.
     */
    public EnforcementException(Throwable cause) {
        super(cause);
    }

    /**
     * Create an instance of EnforcementException.
     * 
     * @param message The message of this exception.
     * @param cause The cause of this exception.
     */
    public EnforcementException(String message, Throwable cause) {
        super(message, cause);
    }
}
// The end of file.
