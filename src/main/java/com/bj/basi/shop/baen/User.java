/*
 * Holds the logged-in user as a plain bean. UserManager saves it as JSON in the preferences and
 * parses it back on the next start, so every field with a getter and setter is part of that stored
 * form.
 */
package com.bj.basi.shop.baen;

/**
 * The logged-in user, as the user endpoints send it. sex: 1 male, 2 female, 0 not set.
 */
public class User extends BaseBean {
    private String userId;
    private String nickname;
    private int sex;
    private String avatar;
    private String phone;
    private String openId;
    /**
     * Access token of the session, stored with the rest of the user whenever
     * UserManager.setCurrentUser saves it.
     */
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhone() {
        return phone;
    }

    public int getSex() {
        return sex;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
