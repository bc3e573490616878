// Stand-in for Twitter Kit (com.twitter.sdk.android.core), a sign-in service that no registry
// serves. Nothing here signs in: TwitterLoginButton reports through Callback.failure that the
// service is not available.
package com.twitter.sdk.android.core;

/**
 * The log level (an android.util.Log priority) the app asks for.
 */
public class DefaultLogger {

    public DefaultLogger(int logLevel) {
    }
}
