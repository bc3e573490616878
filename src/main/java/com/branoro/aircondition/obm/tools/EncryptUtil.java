package com.branoro.aircondition.obm.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodings, digests and the AES encryption of the app's requests. Text is taken and given as
 * UTF-8.
 */
public class EncryptUtil {

    /**
     * Base64 in one line (no line breaks), e.g. for the device-share QR code.
     */
    public static String base64encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Reverses base64encode. Text that is not Base64 throws IllegalArgumentException.
     */
    public static String base64Decode(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** SHA-1 digest, lower-case hex (40 characters). */
    public static String sha(String text) {
        return digest("SHA-1", text);
    }

    /** SHA-256 digest, lower-case hex (64 characters). */
    public static String sha256(String text) {
        return digest("SHA-256", text);
    }

    /** MD5 digest, lower-case hex (32 characters). */
    public static String md5(String text) {
        return digest("MD5", text);
    }

    /**
     * AES/CBC/PKCS5Padding, Base64 in one line. The key's UTF-8 bytes are the AES key, so it must
     * be 16, 24 or 32 bytes long (the log report passes a 32-character MD5 hex: AES-256); the iv's
     * UTF-8 bytes must be 16 long. A wrong length throws IllegalArgumentException.
     */
    public static String encryptAESCBC(String data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
