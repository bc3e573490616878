package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The user's consent to the privacy agreement, as /privacy/queryAgree and /privacy/insertAgree
 * carry it. isAgree "1" means agreed, "2" refused.
 */
public class GDPR implements Serializable {
    private String userName;
    private String appId;
    private String privacyVersion;
    private String isAgree;
    private String userInfo;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    /** The terminal type the consent was given on. */
    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }
}
