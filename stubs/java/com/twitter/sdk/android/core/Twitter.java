// Stand-in for Twitter Kit (com.twitter.sdk.android.core), a sign-in service that no registry
// serves. Nothing here signs in: TwitterLoginButton reports through Callback.failure that the
// service is not available.
package com.twitter.sdk.android.core;

public class Twitter {

    private static TwitterConfig sConfig;

    /**
     * Keeps the app's configuration; there is no service to connect to.
     */
    public static void initialize(TwitterConfig config) {
        sConfig = config;
    }
}
