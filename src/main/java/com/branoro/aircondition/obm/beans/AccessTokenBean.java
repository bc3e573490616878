/*
 * Holds an access-token response as public strings: token, expiry and type.
 */
package com.branoro.aircondition.obm.beans;

public class AccessTokenBean {

    public String access_token;
    public String expires_in;
    public String token_type;
}
