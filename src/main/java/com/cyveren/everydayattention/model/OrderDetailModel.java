/*
 * Holds the response for a single order: a String envelope (msg, code, success) around one Data.
 * Data carries the order's amounts, ids, coordinates and int type codes, plus a list of KeyList
 * name/value pairs and a list of ProductList lines. Amount types vary: all_product_freight is a
 * double, while discount_price, order_all_price and order_real_price are Strings. Each line has an
 * int num and a double product_price. Every class only stores and returns values.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of pay/getOrderInfo: one order with its products.
 */
public class OrderDetailModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Null until setData runs, as are both lists inside it, so check each level before reading.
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
         * A double that defaults to 0.0 when unset, so a missing freight reads as zero freight.
         */
        private double all_product_freight;
        /**
         * Order amounts are Strings and must be parsed before arithmetic, e.g. new
         * BigDecimal("5.00"); no relation between them is computed here.
         */
        private String discount_price;
        /**
         * Name/value pairs kept in whatever order the list was given, with duplicate names not
         * rejected.
         */
        private List<KeyList> key_list;
        /**
         * Latitude and longitude default to 0.0 when unset, so an order with no coordinates reads
         * as the point 0,0.
         */
        private double latitude;
        private double longitude;
        private String order_all_price;
        /**
         * order_id is a String, with no format checked.
         */
        private String order_id;
        /**
         * Null when unset and returned by reference, so editing it changes the order's product
         * lines.
         */
        private List<ProductList> order_product_list;
        private String order_real_price;
        /**
         * order_type and product_type are ints that default to 0 when unset, and no allowed values
         * are defined here.
         */
        private int order_type;
        private int product_type;
        /**
         * Kept as text, and null when unset.
         */
        private String second_rider_user_id;
        /**
         * The order's shop_id is text, so compare it with equals.
         */
        private String shop_id;
        private String shop_name;

        public double getAll_product_freight() {
            return all_product_freight;
        }

        public void setAll_product_freight(double all_product_freight) {
            this.all_product_freight = all_product_freight;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public List<KeyList> getKey_list() {
            return key_list;
        }

        public void setKey_list(List<KeyList> key_list) {
            this.key_list = key_list;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getOrder_all_price() {
            return order_all_price;
        }

        public void setOrder_all_price(String order_all_price) {
            this.order_all_price = order_all_price;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public List<ProductList> getOrder_product_list() {
            return order_product_list;
        }

        public void setOrder_product_list(List<ProductList> order_product_list) {
            this.order_product_list = order_product_list;
        }

        public String getOrder_real_price() {
            return order_real_price;
        }

        public void setOrder_real_price(String order_real_price) {
            this.order_real_price = order_real_price;
        }

        public int getOrder_type() {
            return order_type;
        }

        public void setOrder_type(int order_type) {
            this.order_type = order_type;
        }

        public int getProduct_type() {
            return product_type;
        }

        public void setProduct_type(int product_type) {
            this.product_type = product_type;
        }

        public String getSecond_rider_user_id() {
            return second_rider_user_id;
        }

        public void setSecond_rider_user_id(String second_rider_user_id) {
            this.second_rider_user_id = second_rider_user_id;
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

        /**
         * A generic pair of Strings; both may be null, and nothing ties name to a fixed set.
         */
        public static class KeyList {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        public static class ProductList {
            private String bg_img_url;
            private String label_id;
            /**
             * num is an int and product_price a double, so a line total can be computed as num *
             * product_price, e.g. 3 * 2.5 = 7.5, and the double result may carry rounding error.
             */
            private int num;
            private String product_id;
            private String product_introduce;
            private String product_name;
            /**
             * Defaults to 0.0 if unset, so a missing price reads as free.
             */
            private double product_price;
            /**
             * These line-level shop fields duplicate those on Data, but they are set separately
             * and can differ.
             */
            private String shop_id;
            private String shop_name;

            public String getBg_img_url() {
                return bg_img_url;
            }

            public void setBg_img_url(String bg_img_url) {
                this.bg_img_url = bg_img_url;
            }

            public String getLabel_id() {
                return label_id;
            }

            public void setLabel_id(String label_id) {
                this.label_id = label_id;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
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

            public double getProduct_price() {
                return product_price;
            }

            public void setProduct_price(double product_price) {
                this.product_price = product_price;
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
}
