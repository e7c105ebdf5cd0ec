/*
 * Holds the reply of the order check as one Data with two strings, product_type and sys_act_type,
 * plus text status fields. Both pass through unparsed, and this class gives their values no
 * meaning; any branch on them lives with the caller.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of shoppingCar/submitOrder when only checking what is bought.
 */
public class V2_CheckProductModel {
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
         * Null when never set, and a Java switch on a null String throws, so a switch on it must
         * test for null first.
         */
        private String product_type;
        private String sys_act_type;

        public String getProduct_type() {
            return product_type;
        }

        public void setProduct_type(String product_type) {
            this.product_type = product_type;
        }

        public String getSys_act_type() {
            return sys_act_type;
        }

        public void setSys_act_type(String sys_act_type) {
            this.sys_act_type = sys_act_type;
        }
    }
}
