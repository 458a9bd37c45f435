package com.cx.zhendanschool.widget;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload encryption shared by the app and its server: AES/CBC/PKCS5Padding with a fixed 16-byte
 * key and IV, UTF-8 text, standard Base64 without line breaks. Used for the login password and the
 * Data of the login, register and profile answers.
 */
public final class AESCrypt {
    private static final byte[] KEY = "Zd$chool-Key-16B".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "Zd$chool-IV-16B!".getBytes(StandardCharsets.UTF_8);

    private AESCrypt() {
    }

    /** Encrypts plain text; returns Base64. */
    public static String encrypt(String plain) {
        return Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts Base64 made by {@link #encrypt}; throws RuntimeException on bad input. */
    public static String decrypt(String base64) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new RuntimeException("AES " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
