/*
 * Shows an animated input dialog with a title, an input hint, a tip line and two buttons, and
 * hands the button presses back to the caller. The left button calls left(). The right button
 * reads the edit field, trims it and passes the text to right(money). Neither button closes the
 * dialog, so the listener decides when to dismiss. All views are bound in inflateView, so the text
 * setters only work after it has run, and presses do nothing until a listener is set.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.R;

/**
 * Description:提示信息对话框
 * 多个提示文本，两个按钮
 */
public class V2_PutOutGoldDialog extends BaseDialog {
    private EditText et_content;
    private TextView tv_title;
    private TextView tv_input_tip;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Optional receiver for both buttons; it may stay null, in which case clicks are ignored.
     */
    private OnClickTipDialogListener onClickTipDialogListener;
    private Context mContext;
    private View mViewRoot;

    public V2_PutOutGoldDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public V2_PutOutGoldDialog(Context mContext, View mViewRoot) {
        super(mContext);
        this.mContext = mContext;
        this.mViewRoot = mViewRoot;
    }

    public V2_PutOutGoldDialog(Context context, int themeResId, View mViewRoot) {
        super(context, themeResId);
        this.mContext = context;
        this.mViewRoot = mViewRoot;
    }

    @Override
    public int getLayoutID() {
        return R.layout.v2_dialog_putout_gold;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        et_content = view.findViewById(R.id.et_content);
        tv_title = view.findViewById(R.id.tv_title);
        tv_input_tip = view.findViewById(R.id.tv_input_tip);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);


        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTipDialogListener != null) {
                    onClickTipDialogListener.left();
                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is passed on as a string without checking or parsing, so it may
                // be empty. For example, input " 12 " arrives as "12", and input of only spaces
                // arrives as "".
                String money = et_content.getText().toString().trim();
                if (onClickTipDialogListener != null) {
                    onClickTipDialogListener.right(money);
                }
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setInputHint(String title) {
        et_content.setHint(title);
    }

    public void setTitleTip(String title) {
        tv_input_tip.setText(title);
    }

    public void setLeftText(String text) {
        tv_left.setText(text);
    }

    /**
     * colorId must be a color resource id, resolved against the stored context. A raw ARGB value
     * instead of an id makes ContextCompat.getColor fail to find the resource.
     */
    public void setLeftText(String text, int colorId) {
        tv_left.setText(text);
        tv_left.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public void setRightText(String text, int colorId) {
        tv_right.setText(text);
        tv_right.setTextColor(ContextCompat.getColor(mContext, colorId));
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons into no-ops.
     */
    public void setOnClickTipDialogListener(OnClickTipDialogListener listener) {
        this.onClickTipDialogListener = listener;
    }

    @Override
    public void show() {
        // Scales the content view up from nothing on both axes together, over 200 ms at a steady
        // rate, and then calls the base show.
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

    /**
     * Description:对话框点击回调监听
     */
    public interface OnClickTipDialogListener {
        /**
         * Called for the left button, carrying no data.
         */
        void left();

        /**
         * Receives the trimmed edit text from the right button, which can be an empty string.
         */
        void right(String money);
    }
}
