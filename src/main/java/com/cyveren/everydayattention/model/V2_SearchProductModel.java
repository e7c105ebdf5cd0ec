/*
 * Holds a search reply: the msg, code and success envelope and a List of Data products. Its Data
 * declares the same seven String fields as V2_MainProductModel.Data but is a separate nested
 * class, so items cannot move between the two lists without copying.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of home/listProductByAct: products found by a search.
 */
public class V2_SearchProductModel {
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

    /**
     * All seven fields are Strings with no defaults, and each reads null until its setter runs.
     */
    public static class Data {
        private String bg_img_url;
        /**
         * The id is text, so match it with equals rather than ==.
         */
        private String id;
        private String original_price;
        private String product_introduce;
        private String product_name;
        /**
         * product_price is text here, unlike the double product_price in the shop product list, so
         * code handling both must convert.
         */
        private String product_price;
        /**
         * As text, "10" compares less than "9", so ranking by sales needs numeric parsing.
         */
        private String sale_count;

        public String getBg_img_url() {
            return bg_img_url;
        }

        public void setBg_img_url(String bg_img_url) {
            this.bg_img_url = bg_img_url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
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

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        public String getSale_count() {
            return sale_count;
        }

        public void setSale_count(String sale_count) {
            this.sale_count = sale_count;
        }
    }
}
