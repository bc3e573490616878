// Stand-in for Twitter Kit (com.twitter.sdk.android.core), a sign-in service that no registry
// serves. Nothing here signs in: TwitterLoginButton reports through Callback.failure that the
// service is not available.
package com.twitter.sdk.android.core;

import android.content.Context;

public class TwitterConfig {

    private TwitterConfig() {
    }

    /**
     * Takes the calls the app chains; the stand-in's Twitter needs none of the settings.
     */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder logger(DefaultLogger logger) {
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig();
        }
    }
}
