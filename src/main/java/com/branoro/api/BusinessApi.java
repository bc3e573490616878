package com.branoro.api;

/**
 * The appliance commands and queries that the screens send.
 */
public class BusinessApi {
    /** Whether the last decoded status had the no-wind-feel function on. */
    public static boolean isNoWindFeelOn = false;
}
