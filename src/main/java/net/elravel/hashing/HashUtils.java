package net.elravel.hashing;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * Returns the digest of the data in lowercase hex, two digits a byte; e.g. "md5".
     */
    public static String hash(byte[] data, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes the byte an int from 0 to 255; 0x0f prints as "0f", keeping two
                // digits a byte.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name comes out unchecked.
            throw new RuntimeException(e);
        }
    }
}
