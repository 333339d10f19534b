/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, either in full or as the
 * middle 16 characters.
 */
package com.taltafen.qredpacket.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /**
     * 32 lowercase hex characters of the MD5 of the UTF-8 bytes.
     */
    public static String getMD532(String str) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback to the platform charset is not expected
            // to run.
            bytes = str.getBytes();
        }
        byte[] digest = md.digest(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            int v = b & 0xff;
            // Pads small bytes so each byte gives two characters: 0x0a becomes "0a", not "a",
            // keeping the length at 32.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * The 16-character MD5: characters 8..24 of the 32-character form.
     */
    public static String getMD516(String str) throws NoSuchAlgorithmException {
        return getMD532(str).substring(8, 24);
    }
}
