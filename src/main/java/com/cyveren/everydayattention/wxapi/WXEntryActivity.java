package com.cyveren.everydayattention.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyveren.everydayattention.constant.Constant;
import com.cyveren.everydayattention.entity.WeChatLoginEntity;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back after a SendAuth login request (the class name is fixed by the
 * SDK). The answer goes to LoginActivity as an EVENT_LOGIN_TYPE event, then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXApi = WXAPIFactory.createWXAPI(this, Constant.WE_CHAT_APP_ID);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    /**
     * An intent that is not a WeChat callback has nothing to deliver, so the screen closes.
     */
    private void handle(Intent intent) {
        if (!mWXApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only login answers carry a code and state; other answers (e.g. sharing) are dropped.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            EventFactory.sendWeChatLoginEvent(new WeChatLoginEntity(authResp.errCode, authResp.code, authResp.state));
        }
        finish();
    }
}
