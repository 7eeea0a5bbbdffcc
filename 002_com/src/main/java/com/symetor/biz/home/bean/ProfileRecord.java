package com.symetor.biz.home.bean;

import java.io.Serializable;

/**
 * Plain serializable record of a user's nickname, mobile, address, email and avatar URL, with
 * getters and setters and no further logic.
 */
public class ProfileRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization from rejecting stored instances after
     * compatible class edits.
     */
    private static final long serialVersionUID = 1L;
    private String nickname;
    private String mobile;
    private String address;
    private String email;
    private String avatarUrl;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
