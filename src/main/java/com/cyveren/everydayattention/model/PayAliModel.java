/*
 * Holds the reply with the Alipay order string: the msg, code and success strings plus a data
 * object with a single field.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of pay/alipay: the signed order string for Alipay.
 */
public class PayAliModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null until set, so check it before reading alipay_form.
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
         * Stays null until set. The string is stored whole and is not split or checked here.
         */
        private String alipay_form;

        public String getAlipay_form() {
            return alipay_form;
        }

        public void setAlipay_form(String alipay_form) {
            this.alipay_form = alipay_form;
        }
    }
}
