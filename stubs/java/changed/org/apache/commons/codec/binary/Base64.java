// Stand-in for the maker's renamed copy of Apache Commons Codec (changed.org.apache.commons.codec,
// not served): hands on to the served commons-codec (org.apache.commons.codec.binary.Base64).
package changed.org.apache.commons.codec.binary;

public class Base64 {

    /**
     * Base64 of the bytes, in one line (no chunking).
     */
    public static String encodeBase64String(byte[] binaryData) {
        return org.apache.commons.codec.binary.Base64.encodeBase64String(binaryData);
    }
}
