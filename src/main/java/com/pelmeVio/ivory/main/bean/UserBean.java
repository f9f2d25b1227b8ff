/*
 * Mutable bean for a user's id, nickname, avatar and mobile, with a getter and a setter for each
 * field.
 */
package com.pelmeVio.ivory.main.bean;

/**
 * User as the API sends it; read by Gson and written back by fastjson.
 */
public class UserBean {
    private int id;
    private String nickname;
    private String avatar;
    private String mobile;

    /**
     * The explicit no-argument constructor lets JSON libraries create an instance before they fill
     * the fields.
     */
    public UserBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
