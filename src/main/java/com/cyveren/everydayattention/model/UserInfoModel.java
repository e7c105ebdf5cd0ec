/*
 * Holds the signed-in user's profile reply as one Data with identity, contact, location, balance
 * and flag fields. Most values, money and counts such as balance and golds included, are strings;
 * in Data only is_have_share_auth and member_level are ints. No values are derived here, so any
 * screen showing a level, a balance or a share option reads the raw field and does its own parsing
 * or mapping.
 */
package com.cyveren.everydayattention.model;

/**
 * Response of user/getUserInfo: the signed-in user's profile.
 */
public class UserInfoModel {
    private String msg;
    private String code;
    private String success;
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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Balance as text, so arithmetic needs a parse, and a null or empty value must be handled
         * before it.
         */
        private String balance;
        private String birthday;
        private String city;
        private String district;
        /**
         * Free text with no enum behind it in this class, so any value the reply sends is
         * accepted; user_type below works the same way.
         */
        private String dot_type;
        /**
         * Text here, while V2_GetFrameInfoModel carries golds as an int; Integer.parseInt bridges
         * them but throws on null, empty or non-numeric text.
         */
        private String golds;
        private String headimgurl;
        /**
         * A token string held as received; this class neither stores it elsewhere nor refreshes
         * it.
         */
        private String imToken;
        /**
         * An int flag that defaults to 0 when never set, so an omitted value reads the same as an
         * explicit 0.
         */
        private int is_have_share_auth;
        /**
         * Raw level number with no range enforced; 0 is both the default and a value the reply
         * could send.
         */
        private int member_level;
        private String mobile;
        private String nickname;
        /**
         * Held as a plain String; this class does not mask or transform it.
         */
        private String pay_pass;
        private String province;
        private String real_pass;
        private String realname;
        private String sex;
        /**
         * Identifies the user as text; compare with equals, not ==.
         */
        private String user_id;
        private String user_type;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getDot_type() {
            return dot_type;
        }

        public void setDot_type(String dot_type) {
            this.dot_type = dot_type;
        }

        public String getGolds() {
            return golds;
        }

        public void setGolds(String golds) {
            this.golds = golds;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public String getImToken() {
            return imToken;
        }

        public void setImToken(String imToken) {
            this.imToken = imToken;
        }

        public int getIs_have_share_auth() {
            return is_have_share_auth;
        }

        public void setIs_have_share_auth(int is_have_share_auth) {
            this.is_have_share_auth = is_have_share_auth;
        }

        public int getMember_level() {
            return member_level;
        }

        public void setMember_level(int member_level) {
            this.member_level = member_level;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPay_pass() {
            return pay_pass;
        }

        public void setPay_pass(String pay_pass) {
            this.pay_pass = pay_pass;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getReal_pass() {
            return real_pass;
        }

        public void setReal_pass(String real_pass) {
            this.real_pass = real_pass;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }
    }
}
