/*
 * Prompt shown when the account has been signed in elsewhere, with two ways out. Cancel wipes
 * stored preferences, push tags and the IM session, then opens MainActivity. Confirm sets the
 * CHECK_LOGED flag and reconnects the IM client with the stored token. The back key is swallowed,
 * so the user has to pick one of the two buttons to leave.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JpushUtil;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.ScreenUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * Prompt shown when the account was logged in elsewhere.
 */

public class RemoteLoginActivity extends FragmentActivity{

    private static final String TAG="RemoteLoginActivity";

    @BindView(R.id.llayout_tip_root)
    LinearLayout mLlayoutTipRoot;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remote_login);
        ButterKnife.bind(this);


        // The tip box is as wide as the screen width minus ScreenUtils.dip2px(this, 40), and its
        // height wraps its content.
        mLlayoutTipRoot.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 40), LinearLayout.LayoutParams.WRAP_CONTENT));


                mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The finally block still opens MainActivity and finishes if any of the clearing
                // calls throws, so a failed logout does not leave the user on this prompt.
                try {
                    //clear all data, tags and the IM session, then go to MainActivity
                    Preference.ClearDate();
                    JpushUtil.clearTags(RemoteLoginActivity.this);
                    RongIM.getInstance().logout();
                }catch (Exception e){
                    e.printStackTrace();

                }finally {
                    startActivity(new Intent(RemoteLoginActivity.this, MainActivity.class));
                    finish();
                }

            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes right after starting the connect without waiting for it;
                // the connect outcome is only written to the log.
                Preference.putBoolean("CHECK_LOGED", true);

                //reconnect to the IM service with the stored token
                String rongyuIm_Token = Preference.getString("RONGYUN_IM_TOKEN");

                startConnentIM(rongyuIm_Token);

                finish();
            }
        });
    }

    /**
     * Back is ignored while the prompt is shown
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Connects to the IM service
     *
     * @param rongCloud_im_token
     */
    protected void startConnentIM(String rongCloud_im_token) {
        // A null or empty token skips the connect and only logs. Otherwise each of the three
        // callback outcomes is logged and nothing else is done with it.
        if (!TextUtils.isEmpty(rongCloud_im_token)) {
            CustomLog.i(TAG, "\u8fde\u63a5\u878d\u4e91\u7684token");
            RongIM.connect(rongCloud_im_token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    CustomLog.i(TAG, "\u8fde\u63a5token\u9519\u8bef");
                }

                @Override
                public void onSuccess(String s) {
                    CustomLog.i(TAG, "\u8fde\u63a5\u6210\u529f--onSuccess" + s);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    CustomLog.i(TAG, "\u8fde\u63a5\u5931\u8d25--onError" + e);
                }
            });
        } else {
            CustomLog.i(TAG, "\u8fde\u63a5\u878d\u4e91\u7684token\u4e3a\u7a7anull");
        }


    }
}
