/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes. Each byte gives two lower-case digits, so
 * the result is always 32 characters.
 */
package app.cache.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Hasher {
    /**
     * MD5 of the UTF-8 bytes, in lower-case hex.
     */
    public static String hash(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Formats the byte unsigned and padded: 0x0a gives "0a" and -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
