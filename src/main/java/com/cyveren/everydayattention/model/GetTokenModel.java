/*
 * Holds an upload-token response: a String envelope (msg, code, success) and a Data with the
 * single uptoken value.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of user/qiniu/getUploadToken: a Qiniu upload token.
 */
public class GetTokenModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null until setData runs, so getData().getUptoken() throws NullPointerException before
     * then, and uptoken itself may be null or empty as received.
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
         * Stored as given, with no expiry or format tracked here.
         */
        private String uptoken;

        public String getUptoken() {
            return uptoken;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }
    }
}
