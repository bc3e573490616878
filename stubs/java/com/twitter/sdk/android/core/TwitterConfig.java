// Stand-in for Twitter Kit (com.twitter.sdk.android.core), a sign-in service that no registry
// serves. Nothing here signs in: TwitterLoginButton reports through Callback.failure that the
// service is not available.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    private final Context mContext;
    private final DefaultLogger mLogger;
    private final TwitterAuthConfig mAuthConfig;
    private final boolean mDebug;

    private TwitterConfig(Builder builder) {
        mContext = builder.mContext;
        mLogger = builder.mLogger;
        mAuthConfig = builder.mAuthConfig;
        mDebug = builder.mDebug;
    }

    public static class Builder {

        private final Context mContext;
        private DefaultLogger mLogger;
        private TwitterAuthConfig mAuthConfig;
        private boolean mDebug;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder logger(DefaultLogger logger) {
            mLogger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            mAuthConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
