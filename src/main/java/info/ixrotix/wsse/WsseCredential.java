package info.ixrotix.wsse;

import info.ixrotix.crypto.Crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Base64;

/**
 * Create, parse and verify wsse digest password.
 * 
 */
public class WsseCredential {

    public static final String WSSE_HEADER_NAME = "X-WSSE";
    public static final String WSSE_TOKEN_NAME = "UsernameToken";
    public static final String WSSE_TOKEN_USERNAME = "Username";
    public static final String WSSE_TOKEN_PASSWORD_DIGEST = "PasswordDigest";
    public static final String WSSE_TOKEN_CREATED = "Created";
    public static final String WSSE_TOKEN_NONCE = "Nonce";


    private String userName = null;
    private String passwordDigest = null;
    private String created = null;
    private String nonce = null;

    /**
     * Create instance of WsseCredential.
     */
    private WsseCredential() {
    }

    /**
     * Create instance of WsseCredential.
     * 
     * @param userName The user name.
     * @param passwordDigest The password digest.
     * @param created The created date.
     * @param nonce The nonce.
     */
    private WsseCredential(String userName, String passwordDigest, String created, String nonce) {
        this.userName = userName;
        this.passwordDigest = passwordDigest;
        this.created = created;
        this.nonce = nonce;
    }

    /**
     * @return the created.
     */
    public String getCreated() {
        return created;
    }

    /**
     * @return the nonce.
     */
    public String getNonce() {
        return nonce;
    }

    /**
     * @return the passwordDigest.
     */
    public String getPasswordDigest() {
        return passwordDigest;
    }

    /**
     * @return the userName.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Generate instance of WsseCredential.
     * 
     * @param userName The user name.
     * @param password The password.
     * @return The instance of WsseCredential.
     * @throws NoSuchAlgorithmException Unable generates new WsseCredential.
     */
    public static final WsseCredential generate(String userName, String password) throws NoSuchAlgorithmException {

        Calendar cal = Calendar.getInstance();
        byte[] nonceBytes = new byte[20];
        new SecureRandom().nextBytes(nonceBytes);
        String nonce = Crypto.toHexString(nonceBytes);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String created = format.format(cal.getTime());
        String passwordDigest = Crypto.sha1(new StringBuilder(String.valueOf(nonce)).append(created).append(password).toString());

        return new WsseCredential(userName, passwordDigest, created, nonce);
    }

    /**
     * Parse wsse token string and generate WsseCredential object.
     * 
     * @param credential The wsse token string.
     * @return The WsseCredential object.
     */
    public static final WsseCredential parse(String credential) {

        WsseCredential wc = null;

        if (credential.startsWith(WSSE_TOKEN_NAME)) {
            wc = new WsseCredential();
            String tokenStr = credential.replaceAll(WSSE_TOKEN_NAME, "");

            // Pick up the position of each token name.
            List<Integer> indexList = new ArrayList<Integer>();
            indexList.add(tokenStr.indexOf(WSSE_TOKEN_USERNAME));
            indexList.add(tokenStr.indexOf(WSSE_TOKEN_PASSWORD_DIGEST));
            indexList.add(tokenStr.indexOf(WSSE_TOKEN_CREATED));
            indexList.add(tokenStr.indexOf(WSSE_TOKEN_NONCE));

            // In order to cut off according to position, it sort.
            Collections.sort(indexList);
            // A token without one of the names is no credential.
            if (indexList.get(0) < 0) {
                return null;
            }
            for (int i = 0; i < indexList.size(); i++) {

                String token = null;

                if (i < indexList.size() - 1) {
                    token = tokenStr.substring(indexList.get(i), indexList.get(i + 1));
                } else {
                    token = tokenStr.substring(indexList.get(i));
                }

                token = token.trim();
                // Sometimes there is "," at end of token.
                if (token.endsWith(",")) {
                    token = token.substring(0, token.length() - 1);
                }
                String[] set = token.split("=", 2);
                if (set.length < 2 || set[1].length() < 2) {
                    return null;
                }
                String key = set[0];
                // Remove the quotation mark.
                String value = set[1].substring(1, set[1].length() - 1);
                if (key.equals(WSSE_TOKEN_USERNAME)) {
                    wc.userName = value;
                }
                if (key.equals(WSSE_TOKEN_PASSWORD_DIGEST)) {
                    wc.passwordDigest = Crypto.toHexString(Base64.decodeBase64(value.getBytes()));
                }
                if (key.equals(WSSE_TOKEN_CREATED)) {
                    wc.created = value;
                }
                if (key.equals(WSSE_TOKEN_NONCE)) {
                    wc.nonce = Crypto.toHexString(Base64.decodeBase64(value.getBytes()));
                }
            }
        }

        return wc;
    }

    /**
     * Validate whether crypted password and the instance one or the same.
     * 
     * @param userName The user name.
     * @param password The raw password(non-crypted).
     * @return true if crypted password is the same as the instance one, false the other.
     * @throws NoSuchAlgorithmException Unable to validate.
     */
    public boolean validate(String userName, String password) throws NoSuchAlgorithmException {

        if (!userName.equals(this.userName)) {
            return false;
        }

        String hash = new StringBuilder(String.valueOf(nonce)).append(created).append(password).toString();
        hash = Crypto.sha1(hash);

        return hash.equals(passwordDigest);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(WsseCredential.WSSE_TOKEN_NAME).append(" ");
        sb.append(WsseCredential.WSSE_TOKEN_USERNAME).append("=\"").append(this.userName).append("\", ");
        sb.append(WsseCredential.WSSE_TOKEN_PASSWORD_DIGEST).append("=\"").append(new String(Base64.encodeBase64(Crypto.toByteArray(this.passwordDigest)))).append("\", ");
        sb.append(WsseCredential.WSSE_TOKEN_CREATED).append("=\"").append(this.created).append("\", ");
        sb.append(WsseCredential.WSSE_TOKEN_NONCE).append("=\"").append(new String(Base64.encodeBase64(Crypto.toByteArray(this.nonce)))).append("\"");
        
        return sb.toString();
    }
}
// The end of file.
