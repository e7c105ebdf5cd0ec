/*
 * Declares a goods id, price and count, with no constructor or accessors.
 */
package com.cyveren.everydayattention.entity;

public class ShopDetailEntity {
    private String goodsId;
    private double goodsPrice;
    private int goodsCount;

}
