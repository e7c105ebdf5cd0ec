/*
 * Carries one stored push message as a plain bean: each field is set and read through its own
 * getter and setter, with no validation or conversion. Every field except isRead is a string, so
 * times and ids keep whatever text format the writer used.
 */
package com.cyveren.everydayattention.sqlite;

/**
 * One row of the news table: a push message kept on the phone.
 */
public class JPushNewsItem {
    /**
     * Each String field starts as null until its setter runs, and its getter returns that null
     * rather than an empty string.
     */
    private String title;
    private String cover_img_url;
    private String content;
    private String type;
    private String click_type;
    private String push_time;
    private String click_url;
    private String product_id;
    private String shop_id;
    private String local_time;
    /**
     * 0 unread, 1 read.
     */
    private int isRead;
    private String user_id;
    private String remark1;
    private String remark2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClick_type() {
        return click_type;
    }

    public void setClick_type(String click_type) {
        this.click_type = click_type;
    }

    public String getPush_time() {
        return push_time;
    }

    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getLocal_time() {
        return local_time;
    }

    public void setLocal_time(String local_time) {
        this.local_time = local_time;
    }

    /**
     * An item whose setter was never called returns 0, the unread value, because the field is a
     * primitive int and defaults to 0.
     */
    public int getIsRead() {
        return isRead;
    }

    /**
     * Stores any int as given; nothing limits it to 0 or 1, the only values with the meanings
     * documented on the field.
     */
    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }
}
