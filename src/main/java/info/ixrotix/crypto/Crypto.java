package info.ixrotix.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Hex conversion and digest of strings.
 * 
 */
public class Crypto {

    /**
     * Convert bytes to a hex string.
     * 
     * @param bytes The bytes.
     * @return The hex string.
     */
    public static final String toHexString(byte[] bytes) {
        return Hex.encodeHexString(bytes);
    }

    /**
     * Convert a hex string to bytes.
     * 
     * @param hex The hex string.
     * @return The bytes.
     * @exception IllegalArgumentException if the string is not a hex string.
     */
    public static final byte[] toByteArray(String hex) {
        try {
            return Hex.decodeHex(hex.toCharArray());
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Digest a string with SHA-1.
     * 
     * @param value The string.
     * @return The digest as a hex string.
     * @throws NoSuchAlgorithmException Unable to digest.
     */
    public static final String sha1(String value) throws NoSuchAlgorithmException {
        return toHexString(MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8)));
    }
}
// The end of file.
