package com.branoro.aircondition.obm.luckydraw;

/**
 * Answer of /activity/getToken: the user's token for an activity's page.
 */
public class ActivityTokenBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
