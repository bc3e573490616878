/*
 * Checks SignatureUtil.getSignature against an HMAC-SHA256 computed here with the JDK's Mac over
 * the same secret and Base64-encoded. The expected input is the method, path, URL-decoded query
 * and body joined with no separators. A null query and an empty body add nothing.
 */
package com.branoro.aircondition.obm.oemserver;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {

    private static final String SECRET = "test-client-secret";

    /** The JDK's own HmacSHA256 of the string, Base64-encoded. */
    private static String jdkHmacSha256(String value) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void getSignature_signsMethodPathDecodedQueryAndBody() throws Exception {
        String signature = SignatureUtil.getSignature(SECRET, "POST", "/v1/open/device/list/get",
                "client_id=c1&name=a%3Db", "{\"k\":1}".getBytes(StandardCharsets.UTF_8));

        // "a%3Db" decodes to "a=b", so the signed query reads "name=a=b", followed directly by the
        // JSON body.
        assertEquals(jdkHmacSha256("POST/v1/open/device/list/getclient_id=c1&name=a=b{\"k\":1}"), signature);
    }

    @Test
    public void getSignature_leavesOutMissingQueryAndEmptyBody() throws Exception {
        String signature = SignatureUtil.getSignature(SECRET, "GET", "/a", null, new byte[0]);

        assertEquals(jdkHmacSha256("GET/a"), signature);
    }
}
