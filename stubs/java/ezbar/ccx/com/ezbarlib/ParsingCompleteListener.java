// Stand-in for the ezbar QR scanner library (ezbar.ccx.com.ezbarlib, not served): the listener
// ScannerView reports a decoded code to.
package ezbar.ccx.com.ezbarlib;

public interface ParsingCompleteListener {

    /**
     * @param content the text of the code
     * @param type    the code's format, e.g. QR_CODE
     */
    void onComplete(String content, String type);
}
