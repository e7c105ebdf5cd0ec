/*
 * Tells generic result events apart from payment and login events.
 */
package com.cyveren.everydayattention.eventbus;

public enum EventType {
	EVENT_TYPE,
	EVENT_PAY_TYPE, //微信支付
	EVENT_LOGIN_TYPE //微信登陆
}
