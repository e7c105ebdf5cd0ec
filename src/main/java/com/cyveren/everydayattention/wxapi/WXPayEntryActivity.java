package com.cyveren.everydayattention.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyveren.everydayattention.constant.Constant;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back after a pay request (the class name is fixed by the SDK). The
 * result code (0 paid, -1 failed, -2 cancelled) goes to the pay screens as an EVENT_PAY_TYPE
 * event, then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventFactory.sendWeChatPayEvent(resp.errCode);
        }
        finish();
    }
}
