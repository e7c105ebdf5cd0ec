/*
 * Shows a general success notice with a title, a content text and an OK button that only forwards
 * the click to a registered listener. setDialogData fills the views that inflateView looked up, so
 * it must run after them. show plays a short scale-in animation before displaying.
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

public class SuccessTipDialog extends BaseDialog {
    private Context mContext;
    private View mViewRoot;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_ok;

    public SuccessTipDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SuccessTipDialog(Context context, View viewRoot) {
        super(context);
        this.mContext = context;
        this.mViewRoot = viewRoot;
    }

    public SuccessTipDialog(Context context, int themeResId, View viewRoot) {
        super(context, themeResId);
        this.mContext = context;
        this.mViewRoot = viewRoot;
    }

    @Override
    public int getLayoutID() {
        return R.layout.diaolog_success_public_tip;
    }

    @Override
    public void inflateView(View view, Context context) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        // The dialog stays open after the click unless the listener closes it; with no listener
        // set, the button does nothing.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTipDialogListener != null) {
                    onClickTipDialogListener.click();
                }
            }
        });
    }

    /**
     * Both texts are set as given; nothing here guards against null or empty values.
     */
    public void setDialogData(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }

    public interface OnClickTipDialogListener {
        void click();
    }

    private OnClickTipDialogListener onClickTipDialogListener;

    public void setOnClickTipDialogListener(OnClickTipDialogListener onClickTipDialogListener) {
        // A later call replaces the earlier listener; passing null turns the OK button into a
        // no-op.
        this.onClickTipDialogListener = onClickTipDialogListener;
    }

    @Override
    public void show() {
        // The content view scales from 0 to 1 on both axes in 200 ms at constant speed. The
        // animation starts before super.show.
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
