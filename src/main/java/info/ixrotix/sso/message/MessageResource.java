package info.ixrotix.sso.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageResource {
	private final ResourceBundle bundle;

	/**
	 * The messages are read from the resource bundle of the given name.
	 * 
	 * @param name
	 */
	public MessageResource(String name) {
		this.bundle = ResourceBundle.getBundle(name);
	}

	/**
	 * This method returns a message for the provided key.
	 * 
	 * @param key
	 * @return message
	 */
	public String getMessage(String key) {
		return bundle.getString(key);
	}

	/**
	 * This method returns a message for the provided key with the provided
	 * values filled in.
	 * 
	 * @param key
	 * @param values
	 * @return message
	 */
	public String getMessage(String key, Object[] values) {
		return MessageFormat.format(bundle.getString(key), values);
	}
}
