/*
 * Holds the response to creating an order: a String envelope (msg, code, success) and one Data
 * with prices, freight, a coupon id, an order id and shop fields. Only Data implements
 * Serializable, so a Data can go through Java serialization but the outer model can't.
 */
package com.cyveren.everydayattention.model;

import java.io.Serializable;

/**
 * Response of shoppingCar/saveUserOrder: the order just created, ready to pay.
 */
public class FillOrderCommitModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until set; serializing the outer model with Java serialization fails with
     * NotSerializableException because only Data implements Serializable.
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

    /**
     * No serialVersionUID is declared, so Java computes one from the class shape, and any field
     * change can make previously serialized instances unreadable.
     */
    public static class Data implements Serializable {
        /**
         * All prices here are Strings, unlike the double amounts in FillOrderModel, so parse them
         * before any arithmetic.
         */
        private String all_price;
        private String all_product_freight;
        private String coupon_id;
        private String discount_price;
        /**
         * order_id is stored as text, with no format or emptiness check made here.
         */
        private String order_id;
        private String order_real_price;
        private String shop_id;
        private String shop_name;

        public String getAll_price() {
            return all_price;
        }

        public void setAll_price(String all_price) {
            this.all_price = all_price;
        }

        public String getAll_product_freight() {
            return all_product_freight;
        }

        public void setAll_product_freight(String all_product_freight) {
            this.all_product_freight = all_product_freight;
        }

        public String getCoupon_id() {
            return coupon_id;
        }

        public void setCoupon_id(String coupon_id) {
            this.coupon_id = coupon_id;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_real_price() {
            return order_real_price;
        }

        public void setOrder_real_price(String order_real_price) {
            this.order_real_price = order_real_price;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }
    }
}
