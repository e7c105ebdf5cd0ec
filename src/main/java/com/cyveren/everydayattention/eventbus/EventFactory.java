/*
 * Static helpers that each wrap one value in an Event with a matching EventType and post it on the
 * default EventBus. Any subscriber registered for Event receives it and tells the kinds apart by
 * type.
 */
package com.cyveren.everydayattention.eventbus;

import com.cyveren.everydayattention.entity.WeChatLoginEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义事件的发送Event
 * 
 */
public class EventFactory {
	public static void sendEvent(int resultCode){

		// A generic result code is sent under EVENT_TYPE.
		EventBus.getDefault().post(new Event<Integer>(EventType.EVENT_TYPE, resultCode));
    }

	//微信支付发布Event
	public static void sendWeChatPayEvent(int errorCode){
		EventBus.getDefault().post(new Event<Integer>(EventType.EVENT_PAY_TYPE, errorCode));
	}

	//微信登录发布Event
	public static void sendWeChatLoginEvent(WeChatLoginEntity result){
		EventBus.getDefault().post(new Event<WeChatLoginEntity>(EventType.EVENT_LOGIN_TYPE, result));
	}
}
