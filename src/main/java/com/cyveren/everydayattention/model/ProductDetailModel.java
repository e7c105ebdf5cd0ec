/*
 * Holds the reply for one product: the msg, code and success strings plus a data object with the
 * product, its shop, a list of labels and a list of slide images. Most values, prices and counts
 * among them, are strings. product_price is a double and the flags are ints, so readers convert
 * before doing arithmetic. Label also carries two fields that no reply fills: the screen writes a
 * chosen quantity and a selected flag into the same parsed objects, so those objects hold both
 * server data and screen state.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shop/getProductInfo: one product with its labels and slides.
 */
public class ProductDetailModel {
    private String msg;
    private String code;
    private String success;
    /**
     * Stays null until set, so check it before reading any product field.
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
         * Image URLs here are plain strings. Nothing loads or checks them in this class.
         */
        private String bg_img_url;
        private String customer_no;
        /**
         * is_collection and is_have_label are int flags that default to 0 when never set. The code
         * here gives no meaning to any other value.
         */
        private int is_collection;
        private int is_have_label;
        /**
         * Stays null until set. Check it before iterating whatever is_have_label holds, since
         * nothing here ties the flag to the list.
         */
        private List<Label> label_list;
        /**
         * A string, while product_price is a double, so comparing the two needs a parse first,
         * e.g. "59.00" parsed to 59.0.
         */
        private String original_price;
        /**
         * Freight is a string here but a double in OrderListModel.Data, so the same kind of value
         * needs different handling in the two places.
         */
        private String product_freight;
        private String product_id;
        private String product_info;
        private String product_name;
        /**
         * The only price in Data held as a double. It defaults to 0.0 when never set.
         */
        private double product_price;
        private String promotion;
        /**
         * sale_count and stock_num are strings. A numeric check such as stock above zero needs
         * Integer.parseInt and must handle text that is not a number.
         */
        private String sale_count;
        private String share_url;
        private String shop_contact;
        private String shop_id;
        private String shop_logo;
        private String shop_name;
        private String shop_notice;
        /**
         * Stays null until set, and each Slide holds one image URL.
         */
        private List<Slide> slide_list;
        private String stock_num;
        private String sys_act_id;
        /**
         * Kept as raw text. Nothing here limits it to fixed values.
         */
        private String type;
        private String user_id;

        public String getBg_img_url() {
            return bg_img_url;
        }

        public void setBg_img_url(String bg_img_url) {
            this.bg_img_url = bg_img_url;
        }

        public String getCustomer_no() {
            return customer_no;
        }

        public void setCustomer_no(String customer_no) {
            this.customer_no = customer_no;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }

        public int getIs_have_label() {
            return is_have_label;
        }

        public void setIs_have_label(int is_have_label) {
            this.is_have_label = is_have_label;
        }

        public List<Label> getLabel_list() {
            return label_list;
        }

        public void setLabel_list(List<Label> label_list) {
            this.label_list = label_list;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getProduct_freight() {
            return product_freight;
        }

        public void setProduct_freight(String product_freight) {
            this.product_freight = product_freight;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public String getProduct_info() {
            return product_info;
        }

        public void setProduct_info(String product_info) {
            this.product_info = product_info;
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

        public String getPromotion() {
            return promotion;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public String getSale_count() {
            return sale_count;
        }

        public void setSale_count(String sale_count) {
            this.sale_count = sale_count;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShop_contact() {
            return shop_contact;
        }

        public void setShop_contact(String shop_contact) {
            this.shop_contact = shop_contact;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getShop_logo() {
            return shop_logo;
        }

        public void setShop_logo(String shop_logo) {
            this.shop_logo = shop_logo;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public String getShop_notice() {
            return shop_notice;
        }

        public void setShop_notice(String shop_notice) {
            this.shop_notice = shop_notice;
        }

        public List<Slide> getSlide_list() {
            return slide_list;
        }

        public void setSlide_list(List<Slide> slide_list) {
            this.slide_list = slide_list;
        }

        public String getStock_num() {
            return stock_num;
        }

        public void setStock_num(String stock_num) {
            this.stock_num = stock_num;
        }

        public String getSys_act_id() {
            return sys_act_id;
        }

        public void setSys_act_id(String sys_act_id) {
            this.sys_act_id = sys_act_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * One label of the product. The first four fields come from the reply and the last two are
         * written by the screen. A new parse makes fresh Label objects, so those two fields start
         * again at their defaults.
         */
        public static class Label {
            private String label_id;
            private String label_name;
            /**
             * label_price is a double and label_stock_num an int, unlike the string price and
             * stock fields of Data, so label values can be compared without parsing.
             */
            private double label_price;
            private int label_stock_num;
            /**
             * Set by the screen, not in the JSON.
             */
            private int selectNum;
            /**
             * Set by the screen, not in the JSON.
             */
            private boolean seleted;

            public String getLabel_id() {
                return label_id;
            }

            public void setLabel_id(String label_id) {
                this.label_id = label_id;
            }

            public String getLabel_name() {
                return label_name;
            }

            public void setLabel_name(String label_name) {
                this.label_name = label_name;
            }

            public double getLabel_price() {
                return label_price;
            }

            public void setLabel_price(double label_price) {
                this.label_price = label_price;
            }

            public int getLabel_stock_num() {
                return label_stock_num;
            }

            public void setLabel_stock_num(int label_stock_num) {
                this.label_stock_num = label_stock_num;
            }

            /**
             * Starts at 0 after parsing. Nothing here checks it against label_stock_num, so any
             * limit must be kept by the caller.
             */
            public int getSelectNum() {
                return selectNum;
            }

            /**
             * Accepts any int, negative or above label_stock_num, without checking.
             */
            public void setSelectNum(int selectNum) {
                this.selectNum = selectNum;
            }

            /**
             * Reads false after parsing until the screen calls setSeleted(true).
             */
            public boolean isSeleted() {
                return seleted;
            }

            public void setSeleted(boolean seleted) {
                this.seleted = seleted;
            }
        }

        /**
         * Wraps one image URL string per slide.
         */
        public static class Slide {
            private String image_url;

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }
        }
    }
}
