/*
 * Collects the products of an order together with the user's review of each, ready to be sent. The
 * outer class only wraps a list of ProductList, which stays null until setProductLists is called.
 * Each ProductList carries the product and shop details plus mutable review state: a star count
 * starting at 5, a text, and a list of picture strings that starts empty. ProductList is
 * Serializable, so all its fields must remain serializable types, as String, int, double and
 * ArrayList are.
 */
package com.cyveren.everydayattention.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EvaluateCommitEntity {
    private List<ProductList> productLists;

    public List<ProductList> getProductLists() {
        return productLists;
    }

    /**
     * Stores the reference as given, not a copy, so later changes to the caller's list show up
     * here.
     */
    public void setProductLists(List<ProductList> productLists) {
        this.productLists = productLists;
    }

    public static class ProductList implements Serializable {
        private String shop_id;//店铺id
        private int num;//商品数量
        private String product_id;//商品id
        /**
         * Stored as a double, so adding prices can carry binary rounding; for example, 0.1 + 0.2
         * gives 0.30000000000000004.
         */
        private double product_price;//商品价格
        private String product_name;//商品名称
        private String label_id;//labelID
        private String bg_img_url;//图片链接
        private String product_introduce;//商品介绍
        private String shop_name;//商店名

        /**
         * Starts at five; the setter accepts any int with no range check.
         */
        private int mStarCount = 5;//星星数量
        private String mEvaluateTetx;//评价内容
        /**
         * Begins as an empty ArrayList so callers can add pictures without a null check, though
         * setmEvaluatePic can replace it with null.
         */
        private List<String> mEvaluatePic = new ArrayList<>();//评价图片

        public int getmStarCount() {
            return mStarCount;
        }

        public void setmStarCount(int mStarCount) {
            this.mStarCount = mStarCount;
        }

        public String getmEvaluateTetx() {
            return mEvaluateTetx;
        }

        public void setmEvaluateTetx(String mEvaluateTetx) {
            this.mEvaluateTetx = mEvaluateTetx;
        }

        /**
         * Returns the live list, so adding to it changes this entity directly.
         */
        public List<String> getmEvaluatePic() {
            return mEvaluatePic;
        }

        /**
         * Keeps the passed list itself, so the caller and this entity then share one list.
         */
        public void setmEvaluatePic(List<String> mEvaluatePic) {
            this.mEvaluatePic = mEvaluatePic;
        }

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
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

        public double getProduct_price() {
            return product_price;
        }

        public void setProduct_price(double product_price) {
            this.product_price = product_price;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getLabel_id() {
            return label_id;
        }

        public void setLabel_id(String label_id) {
            this.label_id = label_id;
        }

        public String getBg_img_url() {
            return bg_img_url;
        }

        public void setBg_img_url(String bg_img_url) {
            this.bg_img_url = bg_img_url;
        }

        public String getProduct_introduce() {
            return product_introduce;
        }

        public void setProduct_introduce(String product_introduce) {
            this.product_introduce = product_introduce;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }


        @Override
        public String toString() {
            // Prints every field, including the review state, which is useful when logging what is
            // about to be sent.
            return "ProductList{" +
                    "shop_id='" + shop_id + '\'' +
                    ", num=" + num +
                    ", product_id='" + product_id + '\'' +
                    ", product_price=" + product_price +
                    ", product_name='" + product_name + '\'' +
                    ", label_id='" + label_id + '\'' +
                    ", bg_img_url='" + bg_img_url + '\'' +
                    ", product_introduce='" + product_introduce + '\'' +
                    ", shop_name='" + shop_name + '\'' +
                    ", mStarCount=" + mStarCount +
                    ", mEvaluateTetx='" + mEvaluateTetx + '\'' +
                    ", mEvaluatePic=" + mEvaluatePic +
                    '}';
        }
    }
}
