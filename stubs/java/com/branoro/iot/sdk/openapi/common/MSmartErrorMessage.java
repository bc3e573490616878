// Stand-in for the vendor IoT cloud SDK's MSmartErrorMessage (com.branoro.iot.sdk, not served):
// the error a cloud call reports. See openapi.Cloud for the stand-in as a whole.
package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

/**
 * An error code, the sub-error code that names the cause, and a message. The stand-in reports the
 * same number as code and sub-code (the codes are listed in openapi.Cloud).
 */
public class MSmartErrorMessage {
    private int errorCode;
    private int subErrorCode;
    public String errorMessage;
    private Bundle extras;

    public MSmartErrorMessage() {
    }

    public MSmartErrorMessage(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.subErrorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Same as getErrorCode.
     */
    public int getCode() {
        return errorCode;
    }

    /**
     * Same as getErrorMessage.
     */
    public String getMessage() {
        return errorMessage;
    }

    /**
     * Extra details of the error; null when it has none.
     */
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "MSmartErrorMessage{errorCode=" + errorCode + ", subErrorCode=" + subErrorCode
                + ", errorMessage=" + errorMessage + "}";
    }
}
