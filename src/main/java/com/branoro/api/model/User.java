/*
 * A bare holder of two strings with plain getters and setters; both read null until they are set.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * The signed-in cloud user (Content.currUser): its id and nickname.
 */
public class User implements Serializable {
    private String userId;
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
