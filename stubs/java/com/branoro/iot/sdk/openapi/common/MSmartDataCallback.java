// Stand-in for the vendor IoT cloud SDK's MSmartDataCallback (com.branoro.iot.sdk, not served):
// the result of a call that returns data. See openapi.Cloud for the stand-in as a whole.
package com.branoro.iot.sdk.openapi.common;

/**
 * Result of a cloud call with data (a Bundle, a device list, an answer frame...), delivered on the
 * main thread.
 */
public interface MSmartDataCallback<T> {

    void onComplete(T data);

    void onError(MSmartErrorMessage errorMessage);
}
