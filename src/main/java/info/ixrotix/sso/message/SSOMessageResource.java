package info.ixrotix.sso.message;

public class SSOMessageResource {
	private static final String resource = "resources/sso_message";
	/**
	 * One shared MessageResource is built once from the "resources/sso_message" path, and both
	 * getMessage overloads read from it.
	 */
	private static final MessageResource mr = new MessageResource(resource);
	
	/**
	 * This method returns a message for the provided key.
	 * 
	 * @param key
	 * @return message
	 */
	public static final String getMessage(String key) {
		return mr.getMessage(key);
	}
	
	/**
	 * This method returns a message for the provided key and the provided
	 * common value bundle.
	 * 
	 * @param key
	 * @param values
	 * @return message
	 */
	public static final String getMessage(String key, Object[] values) {
		return mr.getMessage(key, values);
	}
}
