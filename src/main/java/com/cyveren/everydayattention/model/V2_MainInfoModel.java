/*
 * Holds the parsed home-page reply as plain mutable beans. An outer envelope carries msg, code and
 * success text plus one Data object, and Data groups four lists of nested item types. Nothing here
 * validates, copies or defaults values, so every String or List reads null and every int reads 0
 * until its setter runs. Each getter returns the same reference its setter stored. Field and
 * accessor names keep the snake_case spelling and carry no mapping annotations, so renaming one
 * can stop it from being filled.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

/**
 * Response of home/getHomeInfo: banners, sorts and activities of the home page.
 */
public class V2_MainInfoModel {
    private String msg;
    /**
     * code and success are kept as text rather than int or boolean, so any check on them is a
     * string comparison, and both are null until set.
     */
    private String code;
    private String success;
    /**
     * A single nested object, not a list. It stays null until setData runs, so callers reaching
     * the four lists go through it first and must guard against null.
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

    /**
     * Returns the stored Data reference itself, so changes made through it show in this model.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the four home-page lists. Each list field is independent, and any of them may be null
     * or empty; the getters pass that through unchanged.
     */
    public static class Data {
        private List<CircularActList> circular_act_list;
        private List<QuareActList> quare_act_list;
        /**
         * Items are SlideList objects, the only nested type here with an int field.
         */
        private List<SlideList> slide_list;
        private List<SortList> sort_list;

        public List<CircularActList> getCircular_act_list() {
            return circular_act_list;
        }

        public void setCircular_act_list(List<CircularActList> circular_act_list) {
            this.circular_act_list = circular_act_list;
        }

        public List<QuareActList> getQuare_act_list() {
            return quare_act_list;
        }

        public void setQuare_act_list(List<QuareActList> quare_act_list) {
            this.quare_act_list = quare_act_list;
        }

        public List<SlideList> getSlide_list() {
            return slide_list;
        }

        public void setSlide_list(List<SlideList> slide_list) {
            this.slide_list = slide_list;
        }

        public List<SortList> getSort_list() {
            return sort_list;
        }

        public void setSort_list(List<SortList> sort_list) {
            this.sort_list = sort_list;
        }

        /**
         * CircularActList and QuareActList declare the same three fields with the same types but
         * are separate classes, so an item of one cannot be used where the other is expected
         * without copying fields across.
         */
        public static class CircularActList {
            private String cover_img_url;
            /**
             * The id is held as text, so compare it with equals rather than ==, and parse it only
             * where a number is needed.
             */
            private String id;
            private String title;

            public String getCover_img_url() {
                return cover_img_url;
            }

            public void setCover_img_url(String cover_img_url) {
                this.cover_img_url = cover_img_url;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        public static class QuareActList {
            private String cover_img_url;
            private String id;
            private String title;

            public String getCover_img_url() {
                return cover_img_url;
            }

            public void setCover_img_url(String cover_img_url) {
                this.cover_img_url = cover_img_url;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * One slide_list entry carrying an image URL and several target fields. click_type is its
         * only field that is not a String.
         */
        public static class SlideList {
            /**
             * A primitive int, so it reads 0 both when never set and when set to 0, and the two
             * cases cannot be told apart here.
             */
            private int click_type;
            private String click_url;
            private String commodity_id;
            private String image_url;
            /**
             * Held as a String despite the is_ prefix, so a test on it must compare text, not a
             * boolean.
             */
            private String is_need_token;
            private String shop_id;

            public int getClick_type() {
                return click_type;
            }

            public void setClick_type(int click_type) {
                this.click_type = click_type;
            }

            public String getClick_url() {
                return click_url;
            }

            public void setClick_url(String click_url) {
                this.click_url = click_url;
            }

            public String getCommodity_id() {
                return commodity_id;
            }

            public void setCommodity_id(String commodity_id) {
                this.commodity_id = commodity_id;
            }

            public String getImage_url() {
                return image_url;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public String getIs_need_token() {
                return is_need_token;
            }

            public void setIs_need_token(String is_need_token) {
                this.is_need_token = is_need_token;
            }

            public String getShop_id() {
                return shop_id;
            }

            public void setShop_id(String shop_id) {
                this.shop_id = shop_id;
            }
        }

        /**
         * Holds only an id and a title, both text, with no int fields to default.
         */
        public static class SortList {
            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
