/*
 * Shows a one-message notice dialog that grows in from zero and closes from its single confirm
 * button. inflateView binds the message view and sizes the root box to nearly the full screen
 * width. setDialogData fills in the message and needs inflateView to have run first.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.ScreenUtils;

public class V2_ShareProductDialog extends BaseDialog {
    private TextView tv_content;
    private TextView tv_sure;
    private Context mContext;

    public V2_ShareProductDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public V2_ShareProductDialog(Context mContext, View mViewRoot) {
        super(mContext);
        this.mContext = mContext;
    }

    public V2_ShareProductDialog(Context context, int themeResId, View mViewRoot) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.v2_dialog_share_product;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        tv_content = view.findViewById(R.id.tv_content);
        tv_sure = view.findViewById(R.id.tv_sure);

        LinearLayout mLlayoutTipRoot = view.findViewById(R.id.llayout_tip_root);
        // The width is the screen width less dip2px(mContext, 30), and the height wraps the
        // content; for example, values of 1080 and 90 give a box 990 px wide. RelativeLayout
        // params are used, so the box is expected to sit inside a RelativeLayout parent.
        mLlayoutTipRoot.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 30), RelativeLayout.LayoutParams.WRAP_CONTENT));

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only closes the dialog and reports nothing back to the caller.
                dismiss();
            }
        });
    }

    public void setDialogData(String content) {
        tv_content.setText(content);
    }


    @Override
    public void show() {
        // Scales the content view from 0 to 1 on both axes for 200 ms at a constant rate, before
        // the base show.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(getContentView(), "ScaleX", 0.0f, 1f),
                ObjectAnimator.ofFloat(getContentView(), "ScaleY", 0.0f, 1f)
        );
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {

        });
        super.show();
    }
}
