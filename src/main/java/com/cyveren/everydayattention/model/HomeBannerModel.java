/*
 * Holds a banner-list response: a String envelope (msg, code, success) and a list of Data entries.
 * Each entry has an image link, click fields, ids and an is_need_token flag, all Strings, stored
 * and returned unchanged.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of the banner lists (shop/listHomeSlide, home/lisSysSlide).
 */
public class HomeBannerModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until set, and returned by reference.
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
         * click_type is a String, so branch on it with equals on the text value, not ==; the class
         * gives no list of allowed values.
         */
        private String click_type;
        private String click_url;
        private String commodity_id;
        private String image_url;
        /**
         * This flag is a String too, so a check like "1".equals(...) is needed, because
         * Boolean.parseBoolean returns false for anything but "true" (ignoring case).
         */
        private String is_need_token;
        /**
         * commodity_id and shop_id may both be null when unset, and nothing here says which one
         * applies.
         */
        private String shop_id;

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }

        public String getCommodity_id() {
            return commodity_id;
        }

        public void setCommodity_id(String commodity_id) {
            this.commodity_id = commodity_id;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getIs_need_token() {
            return is_need_token;
        }

        public void setIs_need_token(String is_need_token) {
            this.is_need_token = is_need_token;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }
    }
}
