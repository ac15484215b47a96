package com.renvivel.forum.androidapp.Common.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers, and the basic-auth credentials of the content services.
 */
public class StringUtils {

    public static String EnvBasicAuthUsername = "YOUR_USERNAME";
    public static String EnvBasicAuthPassword = "YOUR_PASSWORD";

    /**
     * Lower-case hex MD5 (32 characters) of the UTF-8 bytes; null if MD5 is not available.
     */
    public static String md5(String text) {
        try {
            // getBytes("UTF-8") declares UnsupportedEncodingException, hence its catch. A null
            // text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two characters per byte, and a negative byte is formatted unsigned,
                // e.g. 0x0a gives "0a" and -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
