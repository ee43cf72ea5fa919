package info.ixrotix.sso.helper;

/**
 * Occur when unable to authenticate.
 * 
 */
public class AuthenticationException extends Exception {

    private static final long serialVersionUID = -4371250659023178846L;

    /**
     * Create an instance of AuthenticationException.
     * 
     * @param cause The cause of this exception.
     */
    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
// The end of file.
