/*
 * Holds a shop product reply: the msg, code and success envelope and a List of Data products, each
 * of which may carry its own List of LabelList options. Unlike the other product models, it types
 * product prices as double and counts as int. Its LabelList also keeps two selection fields that
 * the screen sets. Accessors store and return references directly, so a screen changing a label's
 * selection changes the very object held in the list.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of shop/listProduct: the products of a shop.
 */
public class V2_ShopDetailProductListModel {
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
     * Prices use different types: original_price is a String but product_price is a double, so
     * comparing them needs one side converted.
     */
    public static class Data {
        private String bg_img_url;
        /**
         * An int reading 0 until set, so a missing count and a zero count look the same.
         */
        private int good_num;
        /**
         * An int flag, not a boolean. Nothing here ties it to label_list, so the list may be null
         * or empty whatever this flag holds.
         */
        private int is_have_label;
        /**
         * Null until setLabel_list runs, and the getter returns that same list, so selection
         * changes on its items persist here.
         */
        private List<LabelList> label_list;
        private String original_price;
        /**
         * The product key is named product_id here, where the other product models use id.
         */
        private String product_id;
        private String product_introduce;
        private String product_name;
        /**
         * A double, so sums of prices can pick up binary rounding; for example, 0.1 + 0.2 gives
         * 0.30000000000000004.
         */
        private double product_price;
        /**
         * type is a String here, while the message and ledger models use an int type.
         */
        private String type;

        public String getBg_img_url() {
            return bg_img_url;
        }

        public void setBg_img_url(String bg_img_url) {
            this.bg_img_url = bg_img_url;
        }

        public int getGood_num() {
            return good_num;
        }

        public void setGood_num(int good_num) {
            this.good_num = good_num;
        }

        public int getIs_have_label() {
            return is_have_label;
        }

        public void setIs_have_label(int is_have_label) {
            this.is_have_label = is_have_label;
        }

        public List<LabelList> getLabel_list() {
            return label_list;
        }

        public void setLabel_list(List<LabelList> label_list) {
            this.label_list = label_list;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * One option of a product, with its own price and stock. The last two fields hold the
         * screen's choice, so the same object carries both reply data and selection state.
         */
        public static class LabelList {
            private String label_id;
            private String label_name;
            /**
             * A double like product_price, so label and product prices can be combined without
             * parsing.
             */
            private double label_price;
            /**
             * A primitive int, so an option that was never given a stock value reads 0, the same
             * as one with zero stock.
             */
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

            public int getSelectNum() {
                return selectNum;
            }

            /**
             * Stores the count as given. No check against label_stock_num or against negatives
             * happens here, so any limit is the caller's to keep.
             */
            public void setSelectNum(int selectNum) {
                this.selectNum = selectNum;
            }

            public boolean isSeleted() {
                return seleted;
            }

            /**
             * Changes the flag on this option only. Other options in the same label_list are left
             * as they are, so a single-choice rule must be kept by the caller.
             */
            public void setSeleted(boolean seleted) {
                this.seleted = seleted;
            }
        }
    }
}
