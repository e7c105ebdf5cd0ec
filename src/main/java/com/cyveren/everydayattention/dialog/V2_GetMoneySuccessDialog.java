/*
 * Shows a withdrawal-success notice with a title and a label and no buttons of its own.
 * setDialogData writes into the two views found in inflateView, so it must be called after them.
 * show plays a 200 ms linear scale-in from zero before displaying the dialog.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cyveren.everydayattention.R;

/**
 * 提现成功
 */
public class V2_GetMoneySuccessDialog extends BaseDialog {
    private Context mContext;
    private TextView tv_title;
    private TextView tv_label;
    public V2_GetMoneySuccessDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public V2_GetMoneySuccessDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }
    @Override
    public int getLayoutID() {
        return R.layout.v2_diaolog_getmoney_success;
    }

    @Override
    public void inflateView(View view, Context context) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_label= (TextView) view.findViewById(R.id.tv_label);
    }

    /**
     * The label comes first and the title second, the reverse of the view order in inflateView.
     */
    public void setDialogData(String label, String title) {
        tv_label.setText(label);
        tv_title.setText(title);
    }

    @Override
    public void show() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(getContentView(), "ScaleX", 0f, 1.0f), ObjectAnimator.ofFloat(getContentView(), "ScaleY", 0f, 1.0f));
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
        });
        super.show();
    }

}
