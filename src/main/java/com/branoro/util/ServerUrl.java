package com.branoro.util;

/**
 * The one setting that moves the app's HTTP entry points to another server: while the system
 * property {@link #PROPERTY} holds a base such as "http://host:port", a URL keeps its path and
 * query but loses its own scheme and host to that base. Unset, every URL stays as written.
 */
public class ServerUrl {

    public static final String PROPERTY = "obm.server.base";

    /**
     * For example, with the base "http://host:8080", "https://api.example/region/list?a=1" becomes
     * "http://host:8080/region/list?a=1". A URL without a scheme is returned unchanged.
     */
    public static String resolve(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return path < 0 ? base : base + url.substring(path);
    }
}
