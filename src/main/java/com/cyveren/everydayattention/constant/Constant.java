/*
 * Holds app-wide constants: request parameter names and values used when signing server calls, the
 * server's success code, preference keys, activity request codes, event types, a dialog tag, SDK
 * keys and notification channel ids and names. Every member is static final, and String and
 * primitive constants are inlined by the compiler into the classes that use them, so changing a
 * value means recompiling those classes. The class holds no mutable state.
 */
package com.cyveren.everydayattention.constant;

public class Constant {
    //region 用户相关
        public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD08iLIwutv5C2HULhmCqIX9pqX\nS9kS5ySGuDCMMiuKDUICrIZm4PUK/Z3u+Smwt4INDP7D9IVIsxsl1j9etV/yVM0j\nRsIy7XDJbFVNdRRzHuScLviFU7boleo13uqc62PvUz51zCY6TGxRha9ZIfCWCpvs\nsUvgO6rK+T2MGJIeowIDAQAB";
        /**
         * getFrameInfoByPay puts its appid, timestamp and device_type values under these key names
         * in the map it signs, so renaming a key changes the resulting sign.
         */
        public static final String INTERFACE_PARAMTERSA_APPID = "appid";
        /**
         * getFrameInfoByPay uses this one constant both as the signed appid value and as the appid
         * argument of the request, which keeps the two equal.
         */
        public static final String INTERFACE_APPID = "YOUR_INTERFACE_APPID";
        public static final String INTERFACE_PARAMTERSA_TIMESTAMP = "timestamp";
        public static final String INTERFACE_PARAMTERSA_DEVICE_TYPE = "device_type";
        /**
         * Sent as the device_type argument and also included in the signed map.
         */
        public static final String INTERFACE_DEVICE_TYPE = "2";
        public static final String INTERFACE_PARAMTERSA_SIGN = "sign";
        public static final String INTERFACE_SIGN = "YOUR_INTERFACE_SIGN";

        /**
         * Compared with String.equals against the reply code, so only the exact text "200" counts
         * as success.
         */
        public static final String REQUEST_CODE_SUCCESS = "200";

        public static final String LOGIN_NAME = "LOGIN_NAME";
        public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
        public static final String USER_ID = "USER_ID";
        public static final String LOGIN_TOKEN = "login_token";
        public static final String LOCATION_PROVINCE = "LOCATION_PROVINCE";
        public static final String LOCATION_CITY = "LOCATION_CITY";
        public static final String LOCAL_SHARE_KEY = "LOCAL_SHARE_KEY";
        public static final String SHARE_KEY_PERMISSION = "SHARE_KEY_PERMISSION";
        public static final String LOCATION_DISTRICT = "LOCATION_DISTRICT";
        public static final String RONGYUN_IM_TOKEN = "RONGYUN_IM_TOKEN";
        public static final String USER_IMG = "USER_IMG";
        public static final String USER_TYPE = "USER_TYPE";
        public static final String USER_TAGS = "USER_TAG";
        public static final float RECOMMEND_VIP_COUNT = 2.5f;

        public static final String _AGREE_PRIVARE_RULER = "_AGREE_PRIVARE_RULER";//用户是否同意隐私政策

        public static final String USER_TYPE_ONE = "1"; //用户一级 即vip
        public static final String USER_TYPE_TWO = "2"; //用户二级 即绿卡
        public static final String USER_TYPE_THREE = "3";// 用户三级
        public static final String USER_TYPE_FOUR = "4";// 用户四级
        public static final String USER_TYPE_FIVE = "5";// 隐藏级别 用户五级 最高

    //endregion

    //region 跳转相关的 RequestCode
    public static final int GET_SCANER_CODE = 100;                         //扫描二维码结果
    /**
     * Request codes run from 100 to 105 with no repeats, so a result handler can tell which
     * started screen has returned.
     */
    public static final int GET_SELECT_ADDRESS = 101;                         //选择地址
    public static final int GET_SELECT_SERVICE_ADDRESS = 102;                 //选择客服地址
    public static final int GET_SELECT_COUPON = 103;                 //选择返现券
    public static final int REQUEST_IMAGE = 104;
    public static final int REQUEST_UPDATE_ORDER_DETAIL = 105;
    //endregion

    //region EventBus相关的 Action type
    public static final int EVENT_TYPE_JPUSH_NEWS = 0;                //收到极光推送
    /**
     * Event types are distinct ints from 0 to 9, so a single receiver can switch on them.
     */
    public static final int EVENT_TYPE_UPDATE_ADDRESS = 1;    //收到修改所在城市事件
    public static final int EVENT_TYPE_UPDATE_SHOPCART = 2;    //更新购物车
    public static final int EVENT_TYPE_SELECT_SHOPCART = 3;    //选中购物车
    /**
     * Sent by BasePayActivity just before its payment success dialog is shown.
     */
    public static final int EVENT_TYPE_UPDATE_ORDER = 4;          //更新订单列表
    public static final int EVENT_TYPE_UPDATE_PUBLIC = 5;          //取消公开订单
    public static final int EVENT_TYPE_SELECT_NEWS = 6;    //选中消息界面
    public static final int EVENT_TYPE_UPDATE_NEWS = 7;    //更新消息界面
    public static final int EVENT_TYPE_SHARE_PRODUCT = 8;       //分享
    public static final int EVENT_TYPE_GET_SHARE_KEY = 9;       //显示分享口令
    //endregion

    //region Preference相关的 key
    public static final String USER_PAY_PASS = "USER_PAY_PASS";        //用户支付密码
    /**
     * Read with a default of false by getRememberPayPass and set to false after a failed balance
     * payment.
     */
    public static final String REMEMBER_PAY_PASS = "REMEMBER_PAY_PASS";//记住支付密码
    public static final String CheckLoged = "CHECK_LOGED";
    public static final String PERMISSION_APPLY_LABEL = "PERMISSION_APPLY_LABEL";               //权限申请
    //endregion

    //region Dialog相关的 key
    public static final String DIALOG_SHARE_PRODUCT = "SHARE_PRODUCT_666";
    //endregion

    //region 微信相关
    public static final String WE_CHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WE_CHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    //endregion

    //region 融云IM相关
    public static final String appSecret = "YOUR_RONGCLOUD_APP_SECRET";
    public static final String appKey = "YOUR_RONGCLOUD_APP_KEY";
    //endregion

    //Notification 相关
    public static final String Notification_Channel_Chat_Id = "chat";
    /**
     * Each name pairs with the id on the line above it, giving three channels: chat, order and
     * other.
     */
    public static final String Notification_Channel_Chat_Name = "聊天消息";
    public static final String Notification_Channel_Order_Id = "order";
    public static final String Notification_Channel_Order_Name = "订单消息";
    public static final String Notification_Channel_Other_Id = "other";
    public static final String Notification_Channel_Other_Name = "其他消息";

}
