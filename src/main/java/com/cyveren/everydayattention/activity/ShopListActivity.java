package com.cyveren.everydayattention.activity;

/**
 * 分类店铺列表: the shop list of one category, opened with "sort_id", "sort_name", "longitude" and
 * "latitude".
 */
public class ShopListActivity extends V2_HuiGouShopListActivity {
}
