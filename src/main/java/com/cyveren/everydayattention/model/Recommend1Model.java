/*
 * Holds a name and image URL pair in the nested Data class. The outer class has no fields or
 * methods, so only Data carries values.
 */
package com.cyveren.everydayattention.model;

/**
 * Local item of the first recommend screen; no call returns it.
 */
public class Recommend1Model {
    public static class Data {
        private String goods_name;
        private String image_url;

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }
    }
}
