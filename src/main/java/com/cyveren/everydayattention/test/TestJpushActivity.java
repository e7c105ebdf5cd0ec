/*
 * Test screen that posts sample notifications and can ask for the camera permission. Each
 * notification path uses a High variant of NotificationUtil on API 26 (Android 8.0) and newer, and
 * a Low variant below that. It also picks among the Other, Chat and Order kinds. create3 to
 * create5 post fixed text with an intent targeting MainActivity.
 */
package com.cyveren.everydayattention.test;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.NotificationUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class TestJpushActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.test_activity_jpush;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initToolbar() {

    }

    public void create1(View view) {
        toDoByType(mContext,"0");
    }

    public void create2(View view) {
        toDoByType(mContext,"1");
    }

    private void toDoByType(Context context,String type) {
    }

    private void showOtherNotification(Context context,String title, String content, Intent intent) {
        // VERSION_CODES.O is API 26, so the High variant is used from there up and the Low variant
        // below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtil.showNotification26HighOther(context, title, content, intent);
        } else {//android 8.0以下
            NotificationUtil.showNotification26LowOther(context, title, content, intent);
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a user_type of "2" gives an order notification,
     * while "1", "" or null give an other notification. Both branches then split by API level, as
     * showOtherNotification does.
     */
    private void showOrderNotification(Context context,String user_type,String title, String content, Intent intent) {
        //user_type非空且不为"1"时弹出订单通知，否则弹出其他通知
        if(!TextUtils.isEmpty(user_type)&&!user_type.equals("1")){
            //订单相关
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationUtil.showNotification26HighOrder(context, title, content, intent);
            } else {//android 8.0以下
                NotificationUtil.showNotification26LowOrder(context, title, content, intent);
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationUtil.showNotification26HighOther(context, title, content, intent);
            } else {//android 8.0以下
                NotificationUtil.showNotification26LowOther(context, title, content, intent);
            }
        }
    }

    /**
     * Posts an Other notification with a fixed title and content, passing an intent that targets
     * MainActivity.
     */
    public void create3(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtil.showNotification26HighOther(mContext, "title", "Other_content",new Intent(mContext,MainActivity.class));
        } else {//android 8.0以下
            NotificationUtil.showNotification26LowOther(mContext, "title", "Other_content",new Intent(mContext,MainActivity.class));
        }
    }

    /**
     * Same pattern as create3, but with the Chat kind.
     */
    public void create4(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtil.showNotification26HighChat(mContext, "title", "Chat_content",new Intent(mContext,MainActivity.class));
        } else {//android 8.0以下
            NotificationUtil.showNotification26LowChat(mContext, "title", "Chat_content",new Intent(mContext,MainActivity.class));
        }
    }

    /**
     * Same pattern as create3, but with the Order kind.
     */
    public void create5(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtil.showNotification26HighOrder(mContext, "title", "Order_content",new Intent(mContext,MainActivity.class));
        } else {//android 8.0以下
            NotificationUtil.showNotification26LowOrder(mContext, "title", "Order_content",new Intent(mContext,MainActivity.class));
        }
    }

    private void updateHeader() {
        // Requests CAMERA through RxPermissions and shows a short toast for granted or denied. The
        // callback receives true only when the permission was granted.
        RxPermissions.getInstance(mContext).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				if (aBoolean) {
					Toast.makeText(mContext,"申请通过",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext,"申请失败",Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
}
