/*
 * Holds the list of shop sorts, each entry an id, a display name and an image URL as strings,
 * beside the usual text status fields. Entries keep the order the list holds; nothing here sorts
 * or removes duplicates.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shop/listShopSort: the shop sorts.
 */
public class TypeListModel {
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
        private String image_url;
        /**
         * A String even when it looks numeric, so compare with equals rather than ==, and note
         * that "01" and "1" differ.
         */
        private String sort_id;
        private String sort_name;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getSort_id() {
            return sort_id;
        }

        public void setSort_id(String sort_id) {
            this.sort_id = sort_id;
        }

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }
    }
}
