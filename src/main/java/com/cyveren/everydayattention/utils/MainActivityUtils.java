/*
 * Holds platform id strings "2" to "17" and a switch on them. Every case, and the default, only
 * breaks, so productDetailControl changes nothing.
 */
package com.cyveren.everydayattention.utils;

/**
 * 小程序主页 相关 信息
 */
public class MainActivityUtils {


    /**
     * These sixteen values are matched by string equality in productDetailControl; declaration
     * order has no effect.
     */
    public static final String _ACTIVITY_ID_10 = "10";
    public static final String _ACTIVITY_ID_11 = "11";
    public static final String _ACTIVITY_ID_12 = "12";
    public static final String _ACTIVITY_ID_13 = "13";
    public static final String _ACTIVITY_ID_14 = "14";
    public static final String _ACTIVITY_ID_15 = "15";
    public static final String _ACTIVITY_ID_16 = "16";
    public static final String _ACTIVITY_ID_17 = "17";
    public static final String _ACTIVITY_ID_2 = "2";
    public static final String _ACTIVITY_ID_3 = "3";
    public static final String _ACTIVITY_ID_4 = "4";
    public static final String _ACTIVITY_ID_5 = "5";
    public static final String _ACTIVITY_ID_6 = "6";
    public static final String _ACTIVITY_ID_7 = "7";
    public static final String _ACTIVITY_ID_8 = "8";
    public static final String _ACTIVITY_ID_9 = "9";


    /***
     * 详情页按平台id的控制，目前各个id均无处理
     * @param providerId
     */
    public static void productDetailControl(String providerId) {
        // The Java String switch compares by equals, so "7" matches _ACTIVITY_ID_7 while "07" or
        // "18" fall to default. providerId must not be null, since a switch on a null String
        // throws NullPointerException.
        switch (providerId) {

            case _ACTIVITY_ID_12:
                break;
            case _ACTIVITY_ID_13:
                break;
            case _ACTIVITY_ID_14:
                break;
            case _ACTIVITY_ID_15:

                break;
            case _ACTIVITY_ID_16:
                break;
            case _ACTIVITY_ID_17:
                break;
            case _ACTIVITY_ID_2:
                break;
            case _ACTIVITY_ID_3:
                break;
            case _ACTIVITY_ID_4:
                break;
            case _ACTIVITY_ID_5:
                break;
            case _ACTIVITY_ID_6:
                break;
            case _ACTIVITY_ID_7:
                break;
            case _ACTIVITY_ID_8:
                break;
            case _ACTIVITY_ID_9:
                break;
            case _ACTIVITY_ID_10:
                break;
            case _ACTIVITY_ID_11:
                break;
            default:
        }
    }

}
