/*
 * Holds a shop-detail response: an envelope with msg, code and success around a single Data object
 * that describes one shop. Data carries the shop's own fields plus two lists, recommend_product
 * and sort_list. Each SortList groups its own ProductList entries, and both product types hold a
 * list of label variants. There are two separate LabelList classes, one under RecommendProduct and
 * one under ProductList, so labels from the two product lists are objects of different types.
 * Several types add selection state (seleted, selectNum) that starts at false or zero and changes
 * only through setters.
 */
package com.cyveren.everydayattention.model;

import java.util.List;

public class ShopDetailModel {
    /**
     * msg :
     * code : 200
     * success : true
     */

    private String msg;
    /**
     * code and success are Strings, so checks on them are text comparisons.
     */
    private String code;
    private String success;
    /**
     * A single Data object rather than a list; it stays null until setData runs.
     */
    private Data data;

    /**
     * Returns the held object itself, so edits through it change this response.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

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
     * All fields of one shop. Lists and Strings are null and ints are 0 until set.
     */
    public static class Data {
        /**
         * shop_id : be754f62b2de4aaca382afab009b1020
         * top_img_url : cs.jpg
         * shop_address : 哈哈哈
         * is_open : 1
         * shop_notice : 08:30-22:00
         * business_time : 全天
         * shop_level : 1
         */

        private String shop_id;
        private String shop_name;
        private String top_img_url;
        private String shop_address;
        private String shop_contact;
        /**
         * is_open is text while shop_level is an int, so an open check compares strings and a
         * level check compares numbers.
         */
        private String is_open;
        private String shop_notice;
        private String business_time;
        private int shop_level;
        /**
         * recommend_product and sort_list use different element types, so recommended entries and
         * category entries are always distinct objects.
         */
        private List<RecommendProduct> recommend_product;
        private List<SortList> sort_list;
        /**
         * is_collection is an int and reads 0 when never set.
         */
        private int is_collection;
        private String user_id;
        private String share_url;
        /**
         * service_content stays null unless set; nothing here derives it from the other fields.
         */
        private String service_content;

        public String getService_content() {
            return service_content;
        }

        public void setService_content(String service_content) {
            this.service_content = service_content;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public int getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(int is_collection) {
            this.is_collection = is_collection;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public String getTop_img_url() {
            return top_img_url;
        }

        public void setTop_img_url(String top_img_url) {
            this.top_img_url = top_img_url;
        }

        public String getShop_address() {
            return shop_address;
        }

        public void setShop_address(String shop_address) {
            this.shop_address = shop_address;
        }

        public String getShop_contact() {
            return shop_contact;
        }

        public void setShop_contact(String shop_contact) {
            this.shop_contact = shop_contact;
        }

        public String getIs_open() {
            return is_open;
        }

        public void setIs_open(String is_open) {
            this.is_open = is_open;
        }

        public String getShop_notice() {
            return shop_notice;
        }

        public void setShop_notice(String shop_notice) {
            this.shop_notice = shop_notice;
        }

        public String getBusiness_time() {
            return business_time;
        }

        public void setBusiness_time(String business_time) {
            this.business_time = business_time;
        }

        public int getShop_level() {
            return shop_level;
        }

        public void setShop_level(int shop_level) {
            this.shop_level = shop_level;
        }

        public List<RecommendProduct> getRecommend_product() {
            // Returns the stored list reference, not a copy, so edits through it change this Data.
            return recommend_product;
        }

        public void setRecommend_product(List<RecommendProduct> recommend_product) {
            this.recommend_product = recommend_product;
        }

        public List<SortList> getSort_list() {
            // Returns the stored category list reference; setting a seleted flag on an element
            // changes it here as well.
            return sort_list;
        }

        public void setSort_list(List<SortList> sort_list) {
            this.sort_list = sort_list;
        }

        /**
         * One recommended product, with its stock, price and an optional list of label variants.
         */
        public static class RecommendProduct {
            /**
             * product_id : 01349aee31a84ace9436aecccbaecac6
             * product_name : 测试2
             * product_introduce : 测试2
             * is_have_label : 0
             * stock_num : 34
             * product_price : 11.0
             * label_list : [{"label_name":"约标签","label_price":11,"label_stock_num":2},{"label_name":"约标签过","label_price":11,"label_stock_num":33},{"label_name":"约标签过","label_price":11,"label_stock_num":0}]
             */

            private String product_id;
            private String product_name;
            private String product_introduce;
            private String bg_img_url;
            /**
             * is_have_label is an int flag set independently of label_list, so callers should
             * check both.
             */
            private int is_have_label;
            private int stock_num;
            /**
             * product_price is a double, so values are carried with floating-point rounding.
             */
            private double product_price;
            /**
             * Uses RecommendProduct.LabelList, which has no label_id; the ProductList variant has
             * one.
             */
            private List<LabelList> label_list;

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getProduct_introduce() {
                return product_introduce;
            }

            public void setProduct_introduce(String product_introduce) {
                this.product_introduce = product_introduce;
            }

            public String getBg_img_url() {
                return bg_img_url;
            }

            public void setBg_img_url(String bg_img_url) {
                this.bg_img_url = bg_img_url;
            }

            public int getIs_have_label() {
                return is_have_label;
            }

            public void setIs_have_label(int is_have_label) {
                this.is_have_label = is_have_label;
            }

            public int getStock_num() {
                return stock_num;
            }

            public void setStock_num(int stock_num) {
                this.stock_num = stock_num;
            }

            public double getProduct_price() {
                return product_price;
            }

            public void setProduct_price(double product_price) {
                this.product_price = product_price;
            }

            public List<LabelList> getLabel_list() {
                // Returns the stored label list reference, so selection changes on its elements
                // stay in this product.
                return label_list;
            }

            public void setLabel_list(List<LabelList> label_list) {
                this.label_list = label_list;
            }

            /**
             * Label variant for a recommended product. It has selection state like its ProductList
             * counterpart but no label_id, no explicit constructors and no toString.
             */
            public static class LabelList {
                /**
                 * label_name : 约标签
                 * label_price : 11.0
                 * label_stock_num : 2
                 */
                private boolean seleted;
                /**
                 * selectNum starts at 0 and changes only through setSelectNum; nothing here bounds
                 * it by label_stock_num.
                 */
                private int selectNum;
                private String label_name;
                private double label_price;
                /**
                 * label_stock_num can be 0, and no code here filters out such labels.
                 */
                private int label_stock_num;

                public boolean isSeleted() {
                    return seleted;
                }

                public void setSeleted(boolean seleted) {
                    this.seleted = seleted;
                }

                public int getSelectNum() {
                    return selectNum;
                }

                public void setSelectNum(int selectNum) {
                    this.selectNum = selectNum;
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
            }
        }

        /**
         * One category with its id, name and products, plus a seleted flag that starts false and
         * changes only via setSeleted.
         */
        public static class SortList {
            /**
             * sort_id : 0f0fad19d4754618a9d03e30334128f6
             * sort_name : 测试
             */
            private boolean seleted;
            private String sort_id;
            private String sort_name;
            /**
             * Products in a category use ProductList, a separate class from RecommendProduct
             * although the two share most fields.
             */
            private List<ProductList> product_list;

            public boolean isSeleted() {
                return seleted;
            }

            public void setSeleted(boolean seleted) {
                this.seleted = seleted;
            }

            public String getSort_id() {
                return sort_id;
            }

            public void setSort_id(String sort_id) {
                this.sort_id = sort_id;
            }

            public String getSort_name() {
                return sort_name;
            }

            public void setSort_name(String sort_name) {
                this.sort_name = sort_name;
            }

            public List<ProductList> getProduct_list() {
                // Returns the stored product list reference, so changes to its elements are kept
                // in this category.
                return product_list;
            }

            public void setProduct_list(List<ProductList> product_list) {
                this.product_list = product_list;
            }

            /**
             * A category product. Compared with RecommendProduct it adds type, original_price and
             * good_num, and it uses its own LabelList, which carries label_id.
             */
            public static class ProductList {
                /**
                 * product_id : f404abf7c92f4995aa588f6399d8e6d1
                 * product_name : 测试
                 * product_introduce : 测试
                 * is_have_label : 1
                 * stock_num : 3
                 * product_price : 3.0
                 * label_list : [{"label_name":"约标签","label_price":21,"label_stock_num":1},{"label_name":"测试","label_price":12,"label_stock_num":11},{"label_name":"测试2","label_price":12,"label_stock_num":2},{"label_name":"测试","label_price":12,"label_stock_num":0}]
                 */
                private String product_id;
                private String product_name;
                private String product_introduce;
                private String bg_img_url;
                private int is_have_label;
                private int stock_num;
                private double product_price;
                private List<LabelList> label_list;
                /**
                 * type is free text; no values are checked here.
                 */
                private String type;
                /**
                 * original_price is a String while product_price is a double, so comparing or
                 * formatting the two needs a parse first.
                 */
                private String original_price;
                /**
                 * good_num is an int and reads 0 when never set.
                 */
                private int good_num;

                public String getOriginal_price() {
                    return original_price;
                }

                public void setOriginal_price(String original_price) {
                    this.original_price = original_price;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public int getGood_num() {
                    return good_num;
                }

                public void setGood_num(int good_num) {
                    this.good_num = good_num;
                }

                public String getProduct_id() {
                    return product_id;
                }

                public void setProduct_id(String product_id) {
                    this.product_id = product_id;
                }

                public String getProduct_name() {
                    return product_name;
                }

                public void setProduct_name(String product_name) {
                    this.product_name = product_name;
                }

                public String getProduct_introduce() {
                    return product_introduce;
                }

                public void setProduct_introduce(String product_introduce) {
                    this.product_introduce = product_introduce;
                }

                public String getBg_img_url() {
                    return bg_img_url;
                }

                public void setBg_img_url(String bg_img_url) {
                    this.bg_img_url = bg_img_url;
                }

                public int getIs_have_label() {
                    return is_have_label;
                }

                public void setIs_have_label(int is_have_label) {
                    this.is_have_label = is_have_label;
                }

                public int getStock_num() {
                    return stock_num;
                }

                public void setStock_num(int stock_num) {
                    this.stock_num = stock_num;
                }

                public double getProduct_price() {
                    return product_price;
                }

                public void setProduct_price(double product_price) {
                    this.product_price = product_price;
                }

                public List<LabelList> getLabel_list() {
                    return label_list;
                }

                public void setLabel_list(List<LabelList> label_list) {
                    this.label_list = label_list;
                }

                /**
                 * Label variant for a category product. It adds label_id, two constructors and a
                 * toString to the fields of the other LabelList.
                 */
                public static class LabelList {
                    /**
                     * label_name : 约标签
                     * label_price : 21.0
                     * label_stock_num : 1
                     */
                    private boolean seleted;
                    /**
                     * seleted and selectNum default to false and 0 and change only through their
                     * setters.
                     */
                    private int selectNum;
                    private String label_name;//标签名字
                    private double label_price;//标签价格
                    private int label_stock_num;//标签库存
                    /**
                     * label_id stays null when a label is built with the one-argument constructor
                     * and never set afterwards.
                     */
                    private String label_id;

                    /**
                     * Builds a label with only a name: price stays 0.0, stock 0, label_id null and
                     * seleted false. For example, new LabelList("x").getLabel_price() returns 0.0.
                     */
                    public LabelList(String label_name) {
                        this.label_name = label_name;
                    }

                    /**
                     * Declaring the one-argument constructor removes Java's implicit no-arg
                     * constructor, so this explicit empty one keeps new LabelList() available.
                     */
                    public LabelList() {
                    }

                    public String getLabel_id() {
                        return label_id;
                    }

                    public void setLabel_id(String label_id) {
                        this.label_id = label_id;
                    }

                    public boolean isSeleted() {
                        return seleted;
                    }

                    public void setSeleted(boolean seleted) {
                        this.seleted = seleted;
                    }

                    public int getSelectNum() {
                        return selectNum;
                    }

                    public void setSelectNum(int selectNum) {
                        this.selectNum = selectNum;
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
                     * Prints name, price, stock and selection state but leaves out label_id, so
                     * two labels that differ only in label_id log identically.
                     */
                    @Override
                    public String toString() {
                        return "LabelList{" +
                                "label_name='" + label_name + '\'' +
                                ", label_price=" + label_price +
                                ", label_stock_num=" + label_stock_num +
                                ", seleted=" + seleted +
                                ", selectNum=" + selectNum +
                                '}';
                    }
                }
            }

        }
    }
}
