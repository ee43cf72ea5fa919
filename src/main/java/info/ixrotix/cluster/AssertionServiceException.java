/*
 * A checked exception for assertion service failures. Its four constructors pass a message, a
 * cause or both straight to Exception.
 */
package info.ixrotix.cluster;

public class AssertionServiceException extends Exception {

    private static final long serialVersionUID = 6178262193816728321L;

    public AssertionServiceException() {
        super();
    }

    public AssertionServiceException(String message) {
        super(message);
    }

    public AssertionServiceException(Throwable cause) {
        super(cause);
    }

    public AssertionServiceException(String message, Throwable cause) {
        super(message, cause);
    }

}
