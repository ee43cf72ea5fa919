package info.ixrotix.sso.authority;

/**
 * Occur when unable to decide authority.
 * 
 */
public class AuthorityException extends Exception {

    /**
	 * UID
	 */
	private static final long serialVersionUID = 2745203384126550631L;

    /**
     * Create an instance of AuthorityException.
     * 
     * @param message The message of this exception.
     * @param cause The cause of this exception.
     */
    public AuthorityException(String message, Throwable cause) {
        super(message, cause);
    }
}
// The end of file.
