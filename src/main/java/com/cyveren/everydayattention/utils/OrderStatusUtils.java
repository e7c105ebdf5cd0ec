package com.cyveren.everydayattention.utils;

/**
 * 根据订单状态码获取其对应的文字
 */

public class OrderStatusUtils {

    //{"type": 1, "content": "待支付"}, {"type": 2, "content": "待发货"}, {"type": 3, "content": "已发货"}, {"type": 4, "content": "待评价"}, {"type": 5, "content": "已完成"}, {"type": 6, "content": "待收货"}, {"type": 7, "content": "待收货"}]
    public static String getOrderStatusText(int orderType){
        // Codes outside 1 to 7 return an empty string, never null.
        String typeText="";
        if (orderType==1){
            typeText="待支付";
        }else if(orderType==2){
            typeText="待发货";
        }else if(orderType==3){
            typeText="已发货";
        }else if(orderType==4){
            typeText="待评价";
        }else if(orderType==5){
            typeText="已完成";
        }else if(orderType==6){
            // Codes 6 and 7 give the same text in this view, while the shop and rider views tell
            // them apart.
            typeText="待收货";
        }else if(orderType==7){
            typeText="待收货";
        }
        return typeText;
    }

    //{"type": 1, "content": "待支付"}, {"type": 2, "content": "待商家发货"}, {"type": 3, "content": "商家已发货"}, {"type": 4, "content": "待用户评价"}, {"type": 5, "content": "已完成"}, , {"type": 6, "content": "待确认收货"}, {"type": 7, "content": "待用户收货"}]
    public static String getOrderStatusTextByShop(int orderType){
        // For every code, the shop and service-point texts are identical.
        String typeText="";
        if (orderType==1){
            typeText="待支付";
        }else if(orderType==2){
            typeText="待商家发货";
        }else if(orderType==3){
            typeText="商家已发货";
        }else if(orderType==4){
            typeText="待用户评价";
        }else if(orderType==5){
            typeText="已完成";
        }else if(orderType==6){
            typeText="待确认收货";
        }else if(orderType==7){
            typeText="待用户收货";
        }
        return typeText;
    }


    //{"type": 1, "content": "待支付"}, {"type": 2, "content": "待商家发货"}, {"type": 3, "content": "确认送达"}, {"type": 4, "content": "待用户评价"}, {"type": 5, "content": "已完成"}, , {"type": 6, "content": "待服务点收货"}, {"type": 7, "content": "待用户收货"}, {"type": 8, "content": "待转单"}]
    public static String getOrderStatusTextByRider(int orderType){
        // Only the rider view knows code 8; the other text methods return "" for it.
        String typeText="";
        if (orderType==1){
            typeText="待支付";
        }else if(orderType==2){
            typeText="待商家发货";
        }else if(orderType==3){
            typeText="确认送达";
        }else if(orderType==4){
            typeText="待用户评价";
        }else if(orderType==5){
            typeText="已完成";
        }else if(orderType==6){
            typeText="待服务点收货";
        }else if(orderType==7){
            typeText="待用户收货";
        }else if(orderType==8){
            typeText="待转单";
        }
        return typeText;
    }

    //{"type": 1, "content": "待支付"}, {"type": 2, "content": "待商家发货"}, {"type": 3, "content": "商家已发货"}, {"type": 4, "content": "待用户评价"}, {"type": 5, "content": "已完成"}, , {"type": 6, "content": "待确认收货"}, {"type": 7, "content": "待用户收货"}]
    public static String getOrderStatusTextByServicePoint(int orderType){
        String typeText="";
        if (orderType==1){
            typeText="待支付";
        }else if(orderType==2){
            typeText="待商家发货";
        }else if(orderType==3){
            typeText="商家已发货";
        }else if(orderType==4){
            typeText="待用户评价";
        }else if(orderType==5){
            typeText="已完成";
        }else if(orderType==6){
            typeText="待确认收货";
        }else if(orderType==7){
            typeText="待用户收货";
        }
        return typeText;
    }


    /**
     * Unknown codes, including 0 and 8, get the fallback colour, whereas the text methods return
     * "". The values are "#RRGGBB" strings.
     */
    public static String getOrderStatusColor(int type){
        String typeColor="";
        if (type==1){
            typeColor="#FF0000";
        }else if(type==2){
            typeColor="#1E90FF";
        }else if(type==3){
            typeColor="#f36347";
        }else if(type==4){
            typeColor="#008B8B";
        }else if(type==5){
            typeColor="#333333";
        }else if(type==6){
            typeColor="#FFA500";
        }else if(type==7){
            typeColor="#8A2BE2";
        }else {
            typeColor="#DAA520";
        }
        return typeColor;
    }
}
