// Stand-in for the vendor IoT cloud SDK's AuthEmailCodeResult (com.branoro.iot.sdk, not served):
// the cloud's answer to a checked e-mail verification code. See openapi.Cloud for the stand-in.
package com.branoro.iot.sdk.access.cloud.response;

/**
 * verifyCode is the token the cloud issues for a checked code; the app sends it on to the
 * account migration instead of the code the user typed.
 */
public class AuthEmailCodeResult {
    public String verifyCode;

    public AuthEmailCodeResult(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toString() {
        return "AuthEmailCodeResult{verifyCode=" + verifyCode + "}";
    }
}
