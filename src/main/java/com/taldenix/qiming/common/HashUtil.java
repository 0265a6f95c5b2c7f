/*
 * Computes MD5 digests as lower-case hex strings. hash wraps digest and turns the checked
 * NoSuchAlgorithmException into an unchecked IllegalStateException.
 */
package com.taldenix.qiming.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * The MD5 digest of text, as lower-case hex.
     */
    public static String hash(String text) {
        try {
            return digest(text);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String digest(String text) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0–255, so byte -1 prints as "ff", not a negative
            // number. %02x keeps a leading zero, so 16 bytes always give 32 digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
