package com.cyveren.everydayattention.model;

/**
 * Local recharge choices of the recharge screen; no call returns it.
 */
public class V2_RechargeModel {
    public static class Data {
        /**
         * The amount, e.g. "100".
         */
        private String titleTop;
        /**
         * The caption under the amount.
         */
        private String titleBottom;
        /**
         * Set by the screen, not in the JSON.
         */
        private boolean check;

        public Data(String titleTop, String titleBottom, boolean check) {
            this.titleTop = titleTop;
            this.titleBottom = titleBottom;
            this.check = check;
        }

        public String getTitleTop() {
            return titleTop;
        }

        public void setTitleTop(String titleTop) {
            this.titleTop = titleTop;
        }

        public String getTitleBottom() {
            return titleBottom;
        }

        public void setTitleBottom(String titleBottom) {
            this.titleBottom = titleBottom;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
