/*
 * Data holder for a list of categories, each with a name and a list of products that carry only a
 * name. It has getters and setters and no logic.
 */
package com.cyveren.everydayattention.test;

import java.util.List;

public class TestHeaderModel {

   private List<SortList> sortlist;

    public List<SortList>  getSortlist() {
        return sortlist;
    }

    public void setSortlist(List<SortList>  sortlist) {
        this.sortlist = sortlist;
    }

   public static class SortList {

        /**
         * This is the only constructor and it takes both fields, so SortList has no no-argument
         * constructor.
         */
        public SortList(String sort_name, List<ProductList> product_list) {
            this.sort_name = sort_name;
            this.product_list = product_list;
        }

        private String sort_name;
        private List<ProductList> product_list;

        public String getSort_name() {
            return sort_name;
        }

        public void setSort_name(String sort_name) {
            this.sort_name = sort_name;
        }

        public List<ProductList> getProduct_list() {
            return product_list;
        }

        public void setProduct_list(List<ProductList> product_list) {
            this.product_list = product_list;
        }

       /**
        * A static nested class, so instances are created without a SortList; product_name stays
        * null until set.
        */
       public static class ProductList {

            private String product_name;

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }
        }

    }
}
