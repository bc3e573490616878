// Stand-in for the vendor IoT cloud SDK's MSmartRequestManager (com.branoro.iot.sdk, not served):
// the session of the logged-in user on the in-process cloud stand-in (Cloud).
package com.branoro.iot.sdk.openapi;

public class MSmartRequestManager {
    private final Cloud cloud;

    MSmartRequestManager(Cloud cloud) {
        this.cloud = cloud;
    }

    /**
     * The session the last login opened; empty when logged out.
     */
    public String getLoginSession() {
        synchronized (cloud) {
            return cloud.session != null ? cloud.session : "";
        }
    }
}
