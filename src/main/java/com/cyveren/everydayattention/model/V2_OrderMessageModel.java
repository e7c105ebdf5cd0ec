/*
 * Holds one message-list reply: the msg, code and success envelope over a List of Data entries,
 * each an order-related message with product details. Every member is a plain accessor pair with
 * no checks or copies, so the list and its items are shared with whoever set them.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of push/listUserJpush for the order messages.
 */
public class V2_OrderMessageModel {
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
     * Mixes types: is_read and type are ints, while num, order_id and user_type are Strings, so
     * code moving values between them must parse or format.
     */
    public static class Data {
        private String cover_img_url;
        /**
         * The timestamp is kept as raw text, so any parsing or formatting happens outside this
         * class.
         */
        private String created_at;
        private String id;
        /**
         * A primitive int that reads 0 until set, so a missing value and an explicit 0 look the
         * same to a caller.
         */
        private int is_read;
        private String num;
        private String order_id;
        private String product_introduce;
        private String product_name;
        private String product_price;
        /**
         * Also an int defaulting to 0. This class gives its values no meaning and only stores and
         * returns them.
         */
        private int type;
        /**
         * user_type is text while type is an int, so the two cannot be compared without converting
         * one side.
         */
        private String user_type;

        public String getCover_img_url() {
            return cover_img_url;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }
    }
}
