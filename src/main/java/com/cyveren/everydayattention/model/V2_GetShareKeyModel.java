/*
 * Holds the reply that yields a product share key: one Data with the single string share_key, next
 * to the text status fields. The key is stored as received, and nothing here builds anything from
 * it.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of shop/getUserProductKey: the share key of a product.
 */
public class V2_GetShareKeyModel {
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
         * Null when never set; check both getData() and this before use.
         */
        private String share_key;

        public String getShare_key() {
            return share_key;
        }

        public void setShare_key(String share_key) {
            this.share_key = share_key;
        }
    }
}
