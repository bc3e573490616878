/*
 * Carries the user's profile as ten text fields, each with a plain getter and setter. Nothing is
 * validated or converted, so values such as age and registerTime stay as the text they were set
 * with. Any field not yet set reads null.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * Profile of the signed-in user as the cloud's user info Bundle gives it (Content.userInfo).
 */
public class UserInfo implements Serializable {
    private String id;
    private String nickName;
    private String email;
    private String profilePicUrl;
    private String address;
    private String sex;
    private String mobile;
    /**
     * Age is text, not a number: a caller that needs arithmetic must parse it and cope with a null
     * or non-numeric value.
     */
    private String age;
    private String registerTime;
    /**
     * Phone and mobile are separate fields; setting one leaves the other unchanged.
     */
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
