// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its BuildConfig, of
// which the app calls only init() at start-up.
package com.branoro.ac.meisdk.common;

public class BuildConfig {

    /**
     * The SDK's build settings are fixed at compile time here, so there is nothing to set up.
     */
    public static void init() {
    }
}
