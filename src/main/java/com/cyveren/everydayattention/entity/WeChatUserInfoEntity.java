/*
 * Holds a WeChat user's open id, nickname, sex and avatar image URL from the user-info reply. It
 * is Serializable, so it can be passed between screens in an Intent or Bundle.
 */
package com.cyveren.everydayattention.entity;

import java.io.Serializable;

/**
 * WeChat sns/userinfo answer (flat JSON, no envelope).
 */
public class WeChatUserInfoEntity implements Serializable {
    private String openid;
    private String nickname;
    private String sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
