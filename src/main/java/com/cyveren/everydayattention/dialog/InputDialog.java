/*
 * Text-entry dialog with two buttons. inflateView binds the input and both buttons, and each
 * button forwards to the listener set through setOnClickTipDialogListener; the right button also
 * passes the trimmed input. The setters relabel or recolour the buttons and prefill the field, and
 * show plays a scale-in animation. Neither button closes the dialog, so closing is left to the
 * listener.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.MoneyUtils;

/**
 * 输入提示框
 */
public class InputDialog extends BaseDialog {
    private OnClickTipDialogListener onClickTipDialogListener;

    private TextView tv_left;
    private TextView tv_right;
    private EditText et_content;
    /**
     * Assigned only after the base constructor returns, so it is still null inside inflateView;
     * that method uses its own context parameter instead.
     */
    private Context mContext;

    public InputDialog(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public int getLayoutID() {
        return R.layout.dialog_input;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        // Called from the base constructor with the inflated dialog_input layout.
        et_content = (EditText) view.findViewById(R.id.et_content);

        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);

        MoneyUtils.setPricePoint(et_content);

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
                // Whitespace is trimmed and blank input reaches the listener as an empty string,
                // since nothing here checks it.
                String content = et_content.getText().toString().trim();
                if (onClickTipDialogListener != null) {
                    onClickTipDialogListener.right(content);
                }
            }
        });
    }

    public void setEditText(String content) {
        // Null or empty input leaves the current text alone; otherwise the cursor moves to the
        // end, so "12.50" puts it at position 5.
        if (!TextUtils.isEmpty(content)) {
            et_content.setText(content);
            et_content.setSelection(content.length());
        }
    }

    public void setLeftText(String leftStr) {
        tv_left.setText(leftStr);
    }

    public void setLeftText(String leftStr, @ColorRes int color) {
        tv_left.setText(leftStr);
        // The colour resource id is resolved to a colour value through the context stored by the
        // constructor.
        tv_left.setTextColor(ContextCompat.getColor(mContext, color));
    }

    public void setRightText(String rightStr) {
        tv_right.setText(rightStr);
    }

    public void setRightText(String rightStr, @ColorRes int color) {
        tv_right.setText(rightStr);
        tv_right.setTextColor(ContextCompat.getColor(mContext, color));
    }

    public void setOnClickTipDialogListener(OnClickTipDialogListener listener) {
        this.onClickTipDialogListener = listener;
    }

    @Override
    public void show() {
        // Scales the content from 0 to full size on both axes over 200 ms at constant speed; the
        // animation starts just before super.show() puts the window up.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(getContentView(), "ScaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(getContentView(), "ScaleY", 0.f, 1f)
        );
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        super.show();
    }

    public interface OnClickTipDialogListener {
        void left();

        void right(String content);
    }
}
