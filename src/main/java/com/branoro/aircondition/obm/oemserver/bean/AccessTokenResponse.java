package com.branoro.aircondition.obm.oemserver.bean;

/**
 * Payload of the OEM token answer: the access token that signed business requests carry in
 * their Authorization header.
 */
public class AccessTokenResponse {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
