/*
 * Builds request signatures. The method, the path, the URL-decoded query and the UTF-8 body text
 * are joined with no separators; the result is hashed with HMAC-SHA256 keyed by the client secret
 * and then Base64-encoded. OemServerApiHelper calls getSignature once per request, and a null
 * return means the input could not be decoded.
 */
package com.branoro.aircondition.obm.oemserver;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.HmacUtils;

import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.util.L;

import java.net.URLDecoder;

public class SignatureUtil {

    public static final String TAG = "SignatureUtil";

    /**
     * A null or empty query or body adds nothing: method POST, path /a, no query and body {"k":1}
     * sign the text POST/a{"k":1}. Any exception, such as a malformed percent escape in the query,
     * is logged and yields null.
     */
    public static String getSignature(String clientSecret, String method, String path, String queryStr, byte[] body) {
        String signature;

        try {
            String strValue = "";
            strValue += method;
            strValue += path;
            strValue += StringUtils.isNullOrEmpty(queryStr) ? "" : URLDecoder.decode(queryStr, "utf-8");
            strValue += body == null || body.length <= 0 ? "" : new String(body, "utf-8");

            signature = createSignature(clientSecret, strValue);
        } catch (Exception e) {
            L.e(TAG, e);
            return null;
        }

        return signature;
    }

    /**
     * 用clientSecret对strValue做HmacSHA256签名，结果为Base64编码
     */
    public static String createSignature(String clientSecret, String strValue) {
        L.i(TAG, String.format("strValue to digest : {%s}", strValue));

        String signature = Base64.encodeBase64String(HmacUtils.hmacSha256(clientSecret, strValue));

        L.i(TAG, signature);
        return signature;
    }

    /**
     * Prints one signature for a sample that has both a query and a body, showing that the decoded
     * query sits between the path and the body.
     */
    public static void main(String[] args) {
        try {
            String signature = SignatureUtil.getSignature(
                    "CLIENT_SECRET_PLACEHOLDER",
                    "POST",
                    "/v1/open/device/list/get",
                    "client_id=CLIENT_ID_PLACEHOLDER&timestamp=1556193552988",
                    "reqId:fe8234bf-e94c-4cdf-8ea9-c3112962ab01".getBytes("UTF-8"));
            System.out.println(signature);
        } catch (Exception e) {
            L.e(TAG, e);
        }
    }
}
