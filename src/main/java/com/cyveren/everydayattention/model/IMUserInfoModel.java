/*
 * Holds a user-info response: a String envelope (msg, code, success) and a Data with headimgurl
 * and nickname strings.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of user/getUserInfoById: name and avatar for the chat screens.
 */
public class IMUserInfoModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until setData runs, so read getData().getNickname() only after a null check.
     */
    private Data data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Both values are stored as received, and either may be null or empty, so display code
         * must handle both cases.
         */
        private String headimgurl;
        /**
         * nickname is plain text, with no length limit applied here.
         */
        private String nickname;

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
