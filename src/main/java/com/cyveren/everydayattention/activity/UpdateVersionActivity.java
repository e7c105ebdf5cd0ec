/*
 * Shows an app update prompt whose text, download address and force flag come from the intent
 * extras "version_content", "downloadURL" and "is_force_update". When the flag is "1" the cancel
 * button is hidden, so the confirm button, which opens the address through an ACTION_VIEW intent,
 * is the only way out. Key presses, including Back, are swallowed whatever the flag says, so the
 * prompt can only be closed through the cancel button when it is shown. The card is sized from the
 * screen width when the screen is created.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;

/**
 * 升级APP页面
 */

public class UpdateVersionActivity extends FragmentActivity {

    private static final String TAG = "UpdateVersionActivity";
    @BindView(R.id.llayout_tip_root)
    LinearLayout mLlayoutTipRoot;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;

    private String downloadURL;
    private String is_force_update;
    private String version_content;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        ButterKnife.bind(this);
        // Any exception while reading extras or wiring views ends up in the catch at the bottom,
        // which can leave the prompt partly set up.
        try {
            downloadURL = "";
            is_force_update = "2";//默认为非强制更新
            version_content = "";

            downloadURL = getIntent().getStringExtra("downloadURL");
            version_content = getIntent().getStringExtra("version_content");
            is_force_update = getIntent().getStringExtra("is_force_update");

            // 1强更 2有取消按钮的更新
            if (!TextUtils.isEmpty(is_force_update) && is_force_update.equals("1")) {
                // INVISIBLE rather than GONE keeps the button's space in the layout. Any flag
                // other than "1", including a missing extra, shows the button.
                mTvCancel.setVisibility(View.INVISIBLE);
            } else {
                mTvCancel.setVisibility(View.VISIBLE);
            }

            // The width set just after this is the screen width minus 40dp, which leaves 20dp on
            // each side; for example, 1080px minus 120px at density 3 gives 960px.
            tv_content.setText(version_content);
            //控制宽度，左右间距各20dp;
            mLlayoutTipRoot.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 40), LinearLayout.LayoutParams.WRAP_CONTENT));
            // 取消
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 去更新
            mTvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If no app can handle the address, or parsing fails, the exception is
                        // logged and the prompt stays open.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        CustomLog.i(TAG, "抛出异常:" + e);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returning true consumes every key event, so keys never reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Left empty so Back never closes the prompt.
     */
    @Override
    public void onBackPressed() {
    }


}
