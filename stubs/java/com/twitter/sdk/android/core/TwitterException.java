// Stand-in for Twitter Kit (com.twitter.sdk.android.core), a sign-in service that no registry
// serves. Nothing here signs in: TwitterLoginButton reports through Callback.failure that the
// service is not available.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
