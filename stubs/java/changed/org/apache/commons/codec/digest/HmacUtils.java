// Stand-in for the maker's renamed copy of Apache Commons Codec (changed.org.apache.commons.codec,
// not served): hands on to the served commons-codec (org.apache.commons.codec.digest.HmacUtils).
package changed.org.apache.commons.codec.digest;

import org.apache.commons.codec.digest.HmacAlgorithms;

public class HmacUtils {

    /**
     * HmacSHA256 of the value's UTF-8 bytes under the key's UTF-8 bytes.
     */
    public static byte[] hmacSha256(String key, String valueToDigest) {
        return new org.apache.commons.codec.digest.HmacUtils(HmacAlgorithms.HMAC_SHA_256, key).hmac(valueToDigest);
    }
}
