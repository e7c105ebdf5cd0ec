/*
 * Holds a reply listing cash-out amounts: the msg, code and success envelope and a List of Data,
 * each carrying a single price string. Getters and setters pass references through unchanged.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of user/listUserGoldsTixian: the amounts golds can be cashed in.
 */
public class V2_PutOutGoldModel {
    private String msg;
    private String code;
    private String success;
    private List<Data> data;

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

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Kept as text, so display needs no work, but comparing two amounts means parsing them: as
         * strings, "50" sorts after "100".
         */
        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
