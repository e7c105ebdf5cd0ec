/*
 * Shows a tip panel whose width is the screen width minus the pixel value ScreenUtils.dip2px
 * returns for 30. Tapping the confirm text closes the screen. ButterKnife fills the two view
 * fields during onCreate, before they are used.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.ScreenUtils;

public class V2_ShareProductActivity extends FragmentActivity {

    private static final String TAG = "V2_ShareProductActivity";

    @BindView(R.id.llayout_tip_root)
    LinearLayout mLlayoutTipRoot;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_dialog_share_product);
        // Must run before mLlayoutTipRoot and mTvSure are used below; until then both fields are
        // null.
        ButterKnife.bind(this);

        mLlayoutTipRoot.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this) - ScreenUtils.dip2px(this, 30), LinearLayout.LayoutParams.WRAP_CONTENT));
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
