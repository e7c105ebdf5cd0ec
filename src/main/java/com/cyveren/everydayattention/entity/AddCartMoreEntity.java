/*
 * Holds one item to add to a cart: the product, whether it carries a label and which one, the shop
 * and a quantity. All of these are set through one constructor and can be changed through setters.
 */
package com.cyveren.everydayattention.entity;

public class AddCartMoreEntity {
    private String product_id;
    /**
     * An int flag, not a boolean; nothing here limits its values.
     */
    private int is_have_label;
    private String label_id;
    private String shop_id;
    /**
     * Taken as given, with no check, so zero or negative counts pass through unchanged.
     */
    private int num;

    public AddCartMoreEntity(String product_id, int is_have_label, String label_id, String shop_id, int num) {
        this.product_id = product_id;
        this.is_have_label = is_have_label;
        this.label_id = label_id;
        this.shop_id = shop_id;
        this.num = num;
    }

    public int getIs_have_label() {
        return is_have_label;
    }

    public void setIs_have_label(int is_have_label) {
        this.is_have_label = is_have_label;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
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

    @Override
    public String toString() {
        return "AddCartMoreEntity{" +
                "product_id='" + product_id + '\'' +
                ", label_id='" + label_id + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", num=" + num +
                '}';
    }
}
