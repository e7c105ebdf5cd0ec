/*
 * Dialog for entering an amount. inflateView binds the field, two buttons and a tip line. The left
 * button forwards straight to the listener. The right button passes the trimmed amount only when
 * it is non-empty; otherwise it shows a short snackbar asking for the withdrawal amount on the
 * root view given to the constructor. The setters relabel, recolour, prefill or hide the tip, and
 * show plays the same scale-in animation as the other input dialogs.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.SnackbarUtil;

/**
 * 输入提示框
 */
public class InputMoneyDialog extends BaseDialog {
    private OnClickTipDialogListener onClickTipDialogListener;

    private TextView tv_right;
    private TextView tv_left;
    private TextView tv_input_tip;
    private EditText et_content;
    private Context mContext;
    /**
     * View the snackbar attaches to; the one-argument constructor leaves it null.
     */
    private View mViewRoot;

    public InputMoneyDialog(Context context) {
        super(context);
        mContext = context;
    }

    public InputMoneyDialog(Context context,View viewRoot) {
        super(context);
        mContext = context;
        mViewRoot = viewRoot;

    }

    public InputMoneyDialog(Context context, @StyleRes int themeResId,View viewRoot) {
        super(context, themeResId);
        mContext = context;
        mViewRoot = viewRoot;

    }


    @Override
    public int getLayoutID() {
        return R.layout.dialog_input_money;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        et_content = (EditText) view.findViewById(R.id.et_content);

        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_input_tip = (TextView) view.findViewById(R.id.tv_input_tip);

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
                String money = et_content.getText().toString().trim();
                // Blank input, including input made only of spaces, never reaches the listener.
                if(!TextUtils.isEmpty(money)){
                    if (onClickTipDialogListener != null) {
                        onClickTipDialogListener.right(money);
                    }
                }else{
                    SnackbarUtil.showSnackbarShort(mViewRoot,"请输入提现金额");
                }
            }
        });

    }

    public void setEditText(String Text) {
        // Null or empty text keeps the field unchanged; otherwise the cursor is placed after the
        // last character.
        if (!TextUtils.isEmpty(Text)) {
            et_content.setText(Text);
            et_content.setSelection(Text.length());
        }
    }

    public void setType(int type){
        // Empties the tip line and sets it to GONE, so it no longer takes up space in the layout.
        tv_input_tip.setText("");
        tv_input_tip.setVisibility(View.GONE);
    }

    public void setLeftText(String leftStr) {
        tv_left.setText(leftStr);
    }

    public void setLeftText(String leftStr, @ColorRes int color) {
        tv_left.setText(leftStr);
        // Resolves the colour resource through the stored context before applying it.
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
        // Content grows from 0 to 1 on both axes over 200 ms; the animation is started before
        // super.show() displays the window.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(getContentView(), "ScaleX", 0.f, 1f),
                ObjectAnimator.ofFloat(getContentView(), "ScaleY", 0.f, 1f)
        );
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
        });
        super.show();
    }

    public interface OnClickTipDialogListener {
        void left();

        void right(String content);
    }
}
