/*
 * Pins the output of EncryptUtil and SecurityUtils by decoding it independently with the JDK
 * Cipher and Android Base64, so a change in format breaks here. It covers Base64 share-code
 * content, AES/ECB keyed with the MD5 digest of an app key, and AES/CBC with a caller-given key
 * and IV. It also checks hex SHA-256 and SHA-1 digests against the standard "abc" test vectors.
 */
package com.branoro.aircondition.obm.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encodings of device sharing (Base64 QR content), account migration (AES-128 with the app
 * key, SHA-256 password) and the log report (AES-CBC).
 */
public class EncryptionTest {

    @Test
    public void shareCodeContentRoundTripsInOneLine() {
        // The name holds a non-ASCII character, and the JSON is long enough that its Base64 passes
        // 76 characters, where a line-wrapping encoder would insert a newline. The round trip also
        // shows that UTF-8 survives.
        String json = "{\"userId\":\"42\",\"deviceId\":\"17592186044416\",\"name\":\"Wohnzimmer Klimagerät\"}";
        String encoded = EncryptUtil.base64encode(json);
        assertFalse(encoded.contains("\n"));
        assertEquals(json, EncryptUtil.base64Decode(encoded));
    }

    @Test
    public void migrateUidDecryptsWithTheAppKey() throws Exception {
        String encoded = SecurityUtils.encodeAES128WithAppKey("fb-1234567890", "the-app-key");
        // The key is the 16-byte MD5 digest of the app key, so this is AES-128. ECB mode takes no
        // IV.
        byte[] key = MessageDigest.getInstance("MD5").digest("the-app-key".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        assertEquals("fb-1234567890", new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), StandardCharsets.UTF_8));

        // This is the published SHA-256 vector for "abc", expected as lowercase hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SecurityUtils.encodeSHA256("abc"));
    }

    @Test
    public void logReportDecryptsWithKeyAndIv() throws Exception {
        // The key is the 32-character uppercase hex MD5 string used as its UTF-8 bytes, so the
        // cipher runs as AES-256. The IV is 16 ASCII bytes.
        String key = EncryptUtil.md5("appId" + "secret").toUpperCase();
        String iv = "0123456789abcdef";
        String encoded = EncryptUtil.encryptAESCBC("{\"logInfo\":\"x\"}", key, iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"logInfo\":\"x\"}", new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), StandardCharsets.UTF_8));

        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncryptUtil.sha("abc"));
    }
}
