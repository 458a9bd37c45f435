/*
 * Turns a string into its MD5 digest as lowercase hex, two digits per byte, so any non-null input
 * gives 32 characters.
 */
package com.cx.zhendanschool.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String str) {
        if (str == null) {
            return "";
        }
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(str.getBytes());
            for (byte b : bs) {
                // Masking maps a negative byte such as -1 to 255.
                int num = (b & 0xff);
                String hex = Integer.toHexString(num);
                // Pads so 10 becomes "0a", keeping each byte two digits.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                result += hex;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
