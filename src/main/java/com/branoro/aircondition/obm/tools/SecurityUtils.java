package com.branoro.aircondition.obm.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encodings of the account migration request.
 */
public class SecurityUtils {

    /**
     * AES-128 with the app key: the key is the MD5 digest (16 bytes) of the app key's UTF-8 bytes,
     * AES/ECB/PKCS5Padding, the result Base64 in one line. The server reverses it with the same
     * app key.
     */
    public static String encodeAES128WithAppKey(String data, String appKey) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * SHA-256 digest, lower-case hex (64 characters): the password goes to the server only as
     * this.
     */
    public static String encodeSHA256(String text) {
        return EncryptUtil.digest("SHA-256", text);
    }
}
