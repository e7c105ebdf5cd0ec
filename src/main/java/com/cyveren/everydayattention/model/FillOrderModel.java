/*
 * Holds the response that fills the order form: a String envelope (msg, code, success) around one
 * Data. Data nests an AddressMap, a DotMap with an id and a name, and a list of ProductList lines,
 * next to the totals and a coupon count. The totals are doubles, while each product line keeps its
 * price and quantity as Strings, so any check that the lines add up to the totals needs parsing
 * first. Every class only stores and returns values.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shoppingCar/submitOrder: what the fill-in-order screen shows.
 */
public class FillOrderModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until setData runs, and so are address_map, dot_map and product_list inside it, so
     * reading nested getters needs a null check at each level.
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
        private AddressMap address_map;
        /**
         * The three amounts are doubles that default to 0.0 when unset and may not hold decimal
         * fractions exactly, so round them before display and compare them with a tolerance.
         */
        private double all_price;
        private double all_product_freight;
        /**
         * Defaults to 0 when unset, which can't be told apart from a real count of zero.
         */
        private int coupon_count;
        private DotMap dot_map;
        /**
         * This class does not compute or check that product_all_price plus all_product_freight
         * gives all_price (for example 10.0 + 2.0 = 12.0); each value is stored as given.
         */
        private double product_all_price;
        /**
         * The getter returns this list by reference, so edits to it change this Data.
         */
        private List<ProductList> product_list;

        public AddressMap getAddress_map() {
            return address_map;
        }

        public void setAddress_map(AddressMap address_map) {
            this.address_map = address_map;
        }

        public double getAll_price() {
            return all_price;
        }

        public void setAll_price(double all_price) {
            this.all_price = all_price;
        }

        public double getAll_product_freight() {
            return all_product_freight;
        }

        public void setAll_product_freight(double all_product_freight) {
            this.all_product_freight = all_product_freight;
        }

        public int getCoupon_count() {
            return coupon_count;
        }

        public void setCoupon_count(int coupon_count) {
            this.coupon_count = coupon_count;
        }

        public DotMap getDot_map() {
            return dot_map;
        }

        public void setDot_map(DotMap dot_map) {
            this.dot_map = dot_map;
        }

        public double getProduct_all_price() {
            return product_all_price;
        }

        public void setProduct_all_price(double product_all_price) {
            this.product_all_price = product_all_price;
        }

        public List<ProductList> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<ProductList> product_list) {
            this.product_list = product_list;
        }

        /**
         * Address fields are all Strings with no validation, and because user_mobile is text,
         * leading zeros or a plus sign are kept.
         */
        public static class AddressMap {
            private String id;
            private String user_addr;
            private String user_area;
            private String user_mobile;
            private String user_name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUser_addr() {
                return user_addr;
            }

            public void setUser_addr(String user_addr) {
                this.user_addr = user_addr;
            }

            public String getUser_area() {
                return user_area;
            }

            public void setUser_area(String user_area) {
                this.user_area = user_area;
            }

            public String getUser_mobile() {
                return user_mobile;
            }

            public void setUser_mobile(String user_mobile) {
                this.user_mobile = user_mobile;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }

        /**
         * Holds an id and a name as Strings, each null until its setter runs.
         */
        public static class DotMap {
            private String dot_id;
            private String dot_name;

            public String getDot_id() {
                return dot_id;
            }

            public void setDot_id(String dot_id) {
                this.dot_id = dot_id;
            }

            public String getDot_name() {
                return dot_name;
            }

            public void setDot_name(String dot_name) {
                this.dot_name = dot_name;
            }
        }

        /**
         * Each line keeps num and product_price as Strings, unlike the double totals, so a line
         * total such as "2" × "3.50" = 7.00 must be computed by parsing both.
         */
        public static class ProductList {
            private String bg_img_url;
            private String num;
            private String product_introduce;
            private String product_name;
            private String product_price;
            /**
             * type is a String here, whereas other responses in this package use int type fields,
             * so compare it as text, e.g. "1".equals(type).
             */
            private String type;

            public String getBg_img_url() {
                return bg_img_url;
            }

            public void setBg_img_url(String bg_img_url) {
                this.bg_img_url = bg_img_url;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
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

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
