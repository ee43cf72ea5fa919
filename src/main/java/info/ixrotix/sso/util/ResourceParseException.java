package info.ixrotix.sso.util;

/**
 * Occur when a resource file cannot be read or an expression on it fails.
 */
public class ResourceParseException extends Exception {

	private static final long serialVersionUID = 5183207462913870452L;

	/**
	 * Create an instance of ResourceParseException.
	 * 
	 * @param message The message of this exception.
	 * @param cause The cause of this exception.
	 */
	public ResourceParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
