/*
 * Carries the result of a WeChat login as an int code plus the weixinCode and weixinState strings.
 * All three are set together by the constructor and can be read or replaced through plain getters
 * and setters.
 */
package com.cyveren.everydayattention.entity;

public class WeChatLoginEntity {
    private int code;
    private String weixinCode;
    private String weixinState;

    public WeChatLoginEntity(int code, String weixinCode, String weixinState) {
        this.code = code;
        this.weixinCode = weixinCode;
        this.weixinState = weixinState;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getWeixinCode() {
        return weixinCode;
    }

    public void setWeixinCode(String weixinCode) {
        this.weixinCode = weixinCode;
    }

    public String getWeixinState() {
        return weixinState;
    }

    public void setWeixinState(String weixinState) {
        this.weixinState = weixinState;
    }
}
