package info.ixrotix.wsse;

import info.ixrotix.crypto.Crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

/**
 * Holds reference to a username, password digest, nonce value, and a created date
 * timestamp used to authenticate the artifacts.
 */
public class WsseCredential {

	//	statics
	public static final String WSSE_HEADER_NAME = "X-WSSE";
	public static final String WSSE_TOKEN_NAME = "UsernameToken";

	public static final String WSSE_TOKEN_USERNAME = "Username";
	public static final String WSSE_TOKEN_PASSWORD_DIGEST = "PasswordDigest";
	public static final String WSSE_TOKEN_CREATED = "Created";
	public static final String WSSE_TOKEN_NONCE = "Nonce";
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	//	objects
	private String 		userName = null;
	private String 		passwordDigest = null;
	private String 		created = null;
	private String		nonce = null;
	
	
	/**
	 * Central ctor (for internal use only)
	 */
	private WsseCredential () {}
	
	
	/**
	 * Central ctor (for internal use only)
	 */
	private WsseCredential (String userName, String passwordDigest, String created, String nonce) {
		this.userName = userName;
		this.passwordDigest = passwordDigest;
		this.created = created;
		this.nonce = nonce;
	}
	
	
	public String getCreated () {
		return created;
	}
	
	
	public String getNonce () {
		return nonce;
	}
	
	
	public String getPasswordDigest () {
		return passwordDigest;
	}
	
	
	public String getUserName () {
		return userName;
	}
	
	
	/**
	 * Generate a WsseCredential from the supplied username and password
	 * @param userName the user name
	 * @param password the user's password
	 * @return a WsseCredential
	 * @throws NoSuchAlgorithmException
	 */
	public static final WsseCredential generate (String userName, String password) throws NoSuchAlgorithmException {
		//	generate nonce
		Calendar cal = Calendar.getInstance();
		byte[] nonceBytes = new byte[20];
		RANDOM.nextBytes(nonceBytes);
		String nonce = Crypto.toHexString(nonceBytes);
		//	generate create date
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = format.format(cal.getTime());
		//	generate password digest
		String passwordDigest = Crypto.sha1(
			new StringBuffer(String.valueOf(nonce)).append(created).append(password).toString()
		);
		return new WsseCredential(userName, passwordDigest, created, nonce);
	}
	
	
	/**
	 * Parse the supplied string into a WsseCredential
	 * @param credential the UsernameToken header value
	 * @return the parsed WsseCredential, or null if the value is not a UsernameToken
	 */
	public static final WsseCredential parse (String credential) {
		WsseCredential wc = null;
		//	does header contain a Wsse username token?
		if (credential.startsWith(WSSE_TOKEN_NAME)) {
			wc = new WsseCredential();
			String 	tokenStr = credential.replaceAll(WSSE_TOKEN_NAME, "");
			//	parse the keys
			String[] token = tokenStr.split(",");
			for (int i = 0; i < token.length; i++) {
				//	parse a key/value pair
				String[] set = token[i].trim().split("=", 2);
				//	a segment without a quoted value is no UsernameToken
				if (set.length < 2 || set[1].length() < 2) {
					return null;
				}
				String key = set[0];
				String value = set[1].substring(1, set[1].length() - 1);
				//	store the username
				if (key.equals(WSSE_TOKEN_USERNAME)) {
					wc.userName = value;
				}
				//	store the password digest
				if (key.equals(WSSE_TOKEN_PASSWORD_DIGEST)) {
					wc.passwordDigest = Crypto.toHexString(Base64.decodeBase64(value.getBytes()));
				}
				//	store the token created date timestamp
				if (key.equals(WSSE_TOKEN_CREATED)) {
					wc.created = value;
				}
				//	store the nonce
				if (key.equals(WSSE_TOKEN_NONCE)) {
					wc.nonce = Crypto.toHexString(Base64.decodeBase64(value.getBytes()));
				}
			}
		}
		return wc;
	}
	
	
	/**
	 * Return true if the supplied username and password match those used to construct
	 * this object
	 * @param userName the user name
	 * @param password the user's password
	 */
	public boolean validate (String userName, String password) throws NoSuchAlgorithmException {
		//	compare the supplied username
		if (!userName.equals(this.userName)) return false;
		//	compare the passed password
		String hash = new StringBuffer(String.valueOf(nonce)).append(created).append(password).toString();
		hash = Crypto.sha1(hash);
		if (!hash.equals(passwordDigest)) return false;
		return true;
	}
	
	
	/**
	 * Override toString for the WSSE format
	 */
	public String toString () {
		StringBuilder sb = new StringBuilder();
		sb.append(WSSE_TOKEN_NAME + " ");
		sb.append(new StringBuffer(WSSE_TOKEN_USERNAME).append("=\"").append(userName).append("\", ").toString());
		sb.append(new StringBuffer(WSSE_TOKEN_PASSWORD_DIGEST).append("=\"").append(new String(Base64.encodeBase64(Crypto.toByteArray(passwordDigest)))).append("\", ").toString());
		sb.append(new StringBuffer(WSSE_TOKEN_CREATED).append("=\"").append(created).append("\", ").toString());
		sb.append(new StringBuffer(WSSE_TOKEN_NONCE).append("=\"").append(new String(Base64.encodeBase64(Crypto.toByteArray(nonce)))).append("\"").toString());
		return sb.toString();
	}
}
