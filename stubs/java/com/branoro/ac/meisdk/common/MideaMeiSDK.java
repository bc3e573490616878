// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its entry class, with
// getInstance, initMeiSDK and Environment as App calls them.
package com.branoro.ac.meisdk.common;

import android.content.Context;

public class MideaMeiSDK {

    /**
     * The server side the SDK works against.
     */
    public enum Environment {
        ENVIRONMENT_PRODUCT
    }

    private static final MideaMeiSDK sInstance = new MideaMeiSDK();

    public static MideaMeiSDK getInstance() {
        return sInstance;
    }

    /**
     * Nothing in the stand-in calls the app's listener back or works against a server, so there
     * is nothing to keep.
     */
    public void initMeiSDK(Context context, MeiSDKListener listener, Environment environment) {
    }
}
