package com.branoro.cons;

/**
 * What the privacy guide decides about the privacy-related pages of the app.
 */
public class PrivacyGuideHelper {

    /**
     * Whether pages such as the permission tips are to stay hidden. This build hides none of
     * them.
     */
    public static boolean needHidePrivacyFeature() {
        return false;
    }
}
