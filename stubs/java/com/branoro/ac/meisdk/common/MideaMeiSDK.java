// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its entry class, with
// getInstance, initMeiSDK and Environment as App calls them. It keeps what it is given.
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

    private Context mContext;
    private MeiSDKListener mListener;
    private Environment mEnvironment;

    public static MideaMeiSDK getInstance() {
        return sInstance;
    }

    /**
     * Keeps the context, the app's listener and the environment for the SDK.
     */
    public void initMeiSDK(Context context, MeiSDKListener listener, Environment environment) {
        mContext = context;
        mListener = listener;
        mEnvironment = environment;
    }
}
