package com.branoro.aircondition.obm.tools;

/**
 * Web pages the "Me" screen opens: how to use the appliances with voice assistants and IFTTT.
 */
public class WebUrlConstant {

    private static final String BASE_URL = "https://web-host.example/static/app/";

    public static String getAmazonAlexaBaseUrl() {
        return BASE_URL + "alexa/index.html";
    }

    public static String getGoogleHomeBaseUrl() {
        return BASE_URL + "google-home/index.html";
    }

    public static String getIFTTTBaseUrl() {
        return BASE_URL + "ifttt/index.html";
    }
}
