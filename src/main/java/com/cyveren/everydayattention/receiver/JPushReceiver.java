package com.cyveren.everydayattention.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.sqlite.JPushNewsItem;
import com.cyveren.everydayattention.sqlite.NewsTableHelper;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JsonData;
import com.cyveren.everydayattention.utils.NotificationUtil;
import com.cyveren.everydayattention.utils.Preference;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	@Override

	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		CustomLog.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));//extras即为自定义key-value

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {//注册JPush成功
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			CustomLog.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {//自定义消息（只有应用在线才会收到）
			CustomLog.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			// Both the notification and the database insert finish before the event is sent, so
			// anything reacting to event 0 can already read the new row.
			toDoByType(context,bundle);
			//发送刷新我的消息界面红点
			EventFactory.sendEvent(0);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {//通知
			CustomLog.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			CustomLog.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			//发送刷新我的消息界面红点
			EventFactory.sendEvent(0);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {//点击通知
			CustomLog.d(TAG, "[MyReceiver] 用户点击打开了通知");

			start(context,bundle);  //打开首页

		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			CustomLog.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			CustomLog.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			CustomLog.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void start(Context context,Bundle bundle){
		Intent i = new Intent(context, MainActivity.class);
		// NEW_TASK is needed because the context here belongs to the receiver, not an activity;
		// CLEAR_TOP clears any activities above an existing MainActivity in the task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// These two keys hold an int and a boolean, so they are read with typed getters rather
			// than getString.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if(key.equals("cn.jpush.android.EXTRA")){
				// An empty EXTRA is skipped with a log line. Otherwise its JSON is expanded so
				// that each inner pair becomes its own line, e.g. {"a":"1"} appends
				// "key:cn.jpush.android.EXTRA, value: [a - 1]". A parse failure logs an error, and
				// the remaining keys are still printed.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					CustomLog.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					CustomLog.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 *根据类型做什么操作
	 * @param bundle
	 */
	private void toDoByType(Context context,Bundle bundle){
		String title = "";
		String content = "";
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		int notification_id = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
		JsonData jsonData = JsonData.create(message);

		title = jsonData.optString("title");
		content = jsonData.optString("content");
		//如果标题为空，则以app名字展示
		if(TextUtils.isEmpty(title)){
			title = "天天关注";

		}
		if(TextUtils.isEmpty(content)){
			content = "";

		}
		//推送类型：1 订单推送
		String type = jsonData.optString("type");

		//判断类型弹出通知
		Intent intent1 = new Intent();
		// Only type "1" is treated as an order push; any other or empty type opens MainActivity
		// through the general notification.
		if(!TextUtils.isEmpty(type)&&type.equals("1")){
			try{
				//解析附加项，打开订单Activity
				String order_id = jsonData.optString("order_id");
				//user_type 1-4 对应 source_type 0-3
				String user_type = jsonData.optString("user_type");
				intent1.setClass(context, MyOrderDetail2Activity.class);
				intent1.putExtra("order_id",order_id);
				// source_type is one lower than user_type, e.g. "3" gives source_type 2; any other
				// value leaves source_type unset on the intent.
				if(user_type.equals("1")){
					intent1.putExtra("source_type",0);
				}else if(user_type.equals("2")){
					intent1.putExtra("source_type",1);
				}else if(user_type.equals("3")){
					intent1.putExtra("source_type",2);
				}else if(user_type.equals("4")){
					intent1.putExtra("source_type",3);
				}
				// user_type also decides which notification style is used; see
				// showOrderNotification.
				showOrderNotification(context,user_type,title,content,intent1);
			}catch (Exception e ){
				// If building the order intent throws, the same intent is retargeted to
				// MainActivity and shown as a general notification.
				e.printStackTrace();
				intent1.setClass(context, MainActivity.class);
				showOtherNotification(context,title,content,intent1);
			}

		}else {
			intent1.setClass(context, MainActivity.class);
			showOtherNotification(context,title,content,intent1);
		}





		// Storage runs after the notification in its own try block, so a database failure cannot
		// stop the notification and is only printed.
		try{
			String cover_img_url = jsonData.optString("cover_img_url");
			String click_type = jsonData.optString("click_type");
			String push_time = jsonData.optString("push_time");
			//添加数据库
			NewsTableHelper tableHelper = new NewsTableHelper(context);
			JPushNewsItem item = new JPushNewsItem();

			item.setTitle(title);
			item.setCover_img_url(cover_img_url);
			item.setContent(content);
			item.setType(type);
			item.setClick_type(click_type);
			item.setPush_time(push_time);
			// local_time is the current time in milliseconds as text. NewsTableHelper.AddOne uses
			// it as the duplicate key, so a second message stored in the same millisecond is not
			// inserted and AddOne returns false.
			item.setLocal_time(System.currentTimeMillis()+"");
			//0 未读
			item.setIsRead(0);
			//把userid加上去
			item.setUser_id(Preference.getString("USER_ID"));
			Boolean TorF = tableHelper.AddOne(item);

			if(TorF){
				CustomLog.e("JPush","添加成功");
			}else{
				CustomLog.e("JPush","添加失败");
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * 通用消息通知
	 * @param context
	 * @param title
	 * @param content
	 * @param intent
	 */
	private void showOtherNotification(Context context, String title, String content,Intent intent){

		// The helper variant is chosen by whether the device runs API 26 (Android 8.0) or later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			NotificationUtil.showNotification26HighOther(context,title,content,intent);
		}else{
			NotificationUtil.showNotification26LowOther(context,title,content,intent);
		}

	}
	/**
	 * 订单消息通知
	 * @param context
	 * @param title
	 * @param content
	 * @param intent
	 */
	private void showOrderNotification(Context context,String user_type,String title, String content,Intent intent){
		//如果是自营订单，走普通消息得逻辑
		if(!TextUtils.isEmpty(user_type)&&!user_type.equals("1")){
			// A non-empty user_type other than "1" gets the order notification, while "1" or an
			// empty value gets the general one; e.g. "2" shows an order notification and "1" a
			// general one.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				NotificationUtil.showNotification26HighOrder(context,title,content,intent);
			}else{
				NotificationUtil.showNotification26LowOrder(context,title,content,intent);
			}
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
				NotificationUtil.showNotification26HighOther(context,title,content,intent);
			}else{
				NotificationUtil.showNotification26LowOther(context,title,content,intent);
			}
		}
	}
}
