/*
 * Models the cart reply in two levels: a list of shop groups, each with its shop id, its name and
 * a product_list of GoodList lines. A line holds the product fields, the quantity in num, a double
 * unit price, the shoppingcar_id naming the cart entry and a screen-side check flag. Totals,
 * shop-level selection and quantity limits are not computed here; code needing them walks data and
 * then each group's product_list.
 */
package com.cyveren.everydayattention.model;

import java.io.Serializable;
import java.util.List;

/**
 * Response of shoppingCar/listUserShoppingCar: the cart, grouped by shop.
 */
public class ShoppingCartListModel {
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
        /**
         * Lines under this shop; may be null or empty, so check before iterating.
         */
        private List<GoodList> product_list;
        private String shop_id;
        private String shop_name;

        public List<GoodList> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<GoodList> product_list) {
            this.product_list = product_list;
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
         * Serializable, so a single line can pass through Java serialization, but the enclosing
         * Data and the reply class do not implement it, so a whole group cannot. No
         * serialVersionUID is declared, so the runtime derives one from the class shape, and
         * adding or renaming a field changes it.
         */
        public static class GoodList implements Serializable {
            private String bg_img_url;
            private String label_id;
            /**
             * Quantity as an int that starts at 0; setNum accepts any value, zero or negative
             * included, with no bound.
             */
            private int num;
            private String product_id;
            private String product_introduce;
            private String product_name;
            /**
             * Unit price as a double, so derived sums are binary approximations: adding 0.1 three
             * times gives 0.30000000000000004, which needs rounding before display.
             */
            private double product_price;
            /**
             * Names the cart entry, distinct from product_id, which names the product.
             */
            private String shoppingcar_id;
            /**
             * Set by the screen, not in the JSON.
             */
            private boolean check;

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

            public String getShoppingcar_id() {
                return shoppingcar_id;
            }

            public void setShoppingcar_id(String shoppingcar_id) {
                this.shoppingcar_id = shoppingcar_id;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
