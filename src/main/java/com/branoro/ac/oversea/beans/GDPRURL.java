package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * A page address the app server hands out (the FAQ page of /faq/getPage).
 */
public class GDPRURL implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
