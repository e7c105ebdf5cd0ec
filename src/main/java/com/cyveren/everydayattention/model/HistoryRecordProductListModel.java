/*
 * Holds a product-list response: a String envelope (msg, code, success) and a list of Data rows.
 * Each row has an image link, an id, an introduction and a name, all Strings. The classes store
 * and return values only.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of the product collection and browse lists.
 */
public class HistoryRecordProductListModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until set, and the getter hands back the same list, so callers that sort or filter it
     * change this model's contents.
     */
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
         * Stored as received, with no URL checks made.
         */
        private String bg_img_url;
        /**
         * product_id is text, so compare ids with equals, since == on Strings tests identity, not
         * content.
         */
        private String product_id;
        private String product_introduce;
        private String product_name;

        public String getBg_img_url() {
            return bg_img_url;
        }

        public void setBg_img_url(String bg_img_url) {
            this.bg_img_url = bg_img_url;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_introduce() {
            return product_introduce;
        }

        public void setProduct_introduce(String product_introduce) {
            this.product_introduce = product_introduce;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }
    }
}
