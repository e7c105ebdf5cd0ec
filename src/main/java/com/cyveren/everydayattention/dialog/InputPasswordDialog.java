/*
 * Payment-password dialog. inflateView binds the password field, two buttons, a remember checkbox
 * and a forgot-password link. The right button passes the trimmed password to the listener only
 * when it is non-empty, and otherwise shows a snackbar on the root view; the left button forwards
 * straight away. Toggling the checkbox stores its state under REMEMBER_PAY_PASS through
 * Preference. The forgot link opens UpdatePayPassword2Activity without closing the dialog, and
 * show scales the content in before displaying it.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.UpdatePayPassword2Activity;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;

/**
 * 密码弹框
 */
public class InputPasswordDialog extends BaseDialog {
    private OnClickTipDialogListener onClickTipDialogListener;

    private TextView tv_right;
    private TextView tv_left;
    private TextView tv_forget_pass;
    private EditText et_content;
    private Context mContext;
    /**
     * Root view used for the empty-password snackbar; it stays null when the one-argument
     * constructor is used.
     */
    private View mViewRoot;
    private CheckBox cb_remember_pass;

    public InputPasswordDialog(Context context) {
        super(context);
        mContext = context;
    }

    public InputPasswordDialog(Context context,View viewRoot) {
        super(context);
        mContext = context;
        mViewRoot = viewRoot;

    }

    public InputPasswordDialog(Context context, @StyleRes int themeResId,View viewRoot) {
        super(context, themeResId);
        mContext = context;
        mViewRoot = viewRoot;

    }


    @Override
    public int getLayoutID() {
        return R.layout.dialog_input_password;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        et_content = (EditText) view.findViewById(R.id.et_content);

        tv_left = (TextView) view.findViewById(R.id.tv_left);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_forget_pass = (TextView) view.findViewById(R.id.tv_forget_pass);
        cb_remember_pass = (CheckBox) view.findViewById(R.id.cb_remember_pass);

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
                String psaaword = et_content.getText().toString().trim();
                // Blank or all-space input shows a snackbar instead, so the listener only ever
                // gets a non-empty password.
                if(!TextUtils.isEmpty(psaaword)){
                    if (onClickTipDialogListener != null) {
                        onClickTipDialogListener.right(psaaword);
                    }
                }else{
                    SnackbarUtil.showSnackbarShort(mViewRoot,"请输入支付密码");
                }
            }
        });

        cb_remember_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                // Written on every toggle, both on and off. Nothing in this class reads it back,
                // so the box's starting state comes from the layout.
                Preference.putBoolean("REMEMBER_PAY_PASS",isCheck);
            }
        });

        tv_forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches from the dialog's context; the dialog is not dismissed here.
                Intent intent = new Intent(mContext, UpdatePayPassword2Activity.class);
                mContext.startActivity(intent);
            }
        });

    }

    public void setEditText(String Text) {
        // Null or empty text keeps the field as it is; otherwise the cursor moves to the end of
        // the new text.
        if (!TextUtils.isEmpty(Text)) {
            et_content.setText(Text);
            et_content.setSelection(Text.length());
        }
    }

    public void setLeftText(String leftStr) {
        tv_left.setText(leftStr);
    }

    public void setLeftText(String leftStr, @ColorRes int color) {
        tv_left.setText(leftStr);
        tv_left.setTextColor(ContextCompat.getColor(mContext, color));
    }

    public void setRightText(String rightStr) {
        tv_right.setText(rightStr);
    }

    public void setRightText(String rightStr, @ColorRes int color) {
        tv_right.setText(rightStr);
        // The colour id is turned into a colour value through the stored context.
        tv_right.setTextColor(ContextCompat.getColor(mContext, color));
    }

    public void setOnClickTipDialogListener(OnClickTipDialogListener listener) {
        this.onClickTipDialogListener = listener;
    }

    @Override
    public void show() {
        AnimatorSet set = new AnimatorSet();
        // Content grows from 0 to full size on both axes over 200 ms, started before super.show()
        // displays the window.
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
