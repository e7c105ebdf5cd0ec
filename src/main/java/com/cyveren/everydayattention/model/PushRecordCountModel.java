/*
 * Holds the unread-count reply: the msg, code and success strings plus one data object with an int
 * count, read back as set.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of user/getUserPushCount: the number of unread messages.
 */
public class PushRecordCountModel {
    private String msg;
    private String code;
    private String success;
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
         * Defaults to 0 when never set, so a missing count and zero unread look the same. Reading
         * it needs a null check on data first.
         */
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
