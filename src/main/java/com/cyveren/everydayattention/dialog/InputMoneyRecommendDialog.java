/*
 * Amount-entry dialog with a settable title and tip line. inflateView binds these, the input and
 * two buttons, and applies MoneyUtils.setPricePoint to the input. The left button forwards
 * straight to the listener. The right button forwards the trimmed text even when it is empty, so
 * any check is up to the listener. Setters change the button labels and colours, and show scales
 * the content in over 200 ms.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.MoneyUtils;

/**
 * 输入提示框
 */
public class InputMoneyRecommendDialog extends BaseDialog {
    private OnClickTipDialogListener onClickTipDialogListener;

    private TextView tv_right;
    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_input_tip;
    private EditText et_content;
    private Context mContext;
    private View mViewRoot;

    public InputMoneyRecommendDialog(Context context) {
        super(context);
        mContext = context;
    }

    public InputMoneyRecommendDialog(Context context, View viewRoot) {
        super(context);
        mContext = context;
        mViewRoot = viewRoot;

    }

    public InputMoneyRecommendDialog(Context context, @StyleRes int themeResId, View viewRoot) {
        super(context, themeResId);
        mContext = context;
        mViewRoot = viewRoot;

    }


    @Override
    public int getLayoutID() {
        return R.layout.dialog_input_money_recommend;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_input_tip = (TextView) view.findViewById(R.id.tv_input_tip);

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
                // No blank check here: an empty field reaches right() as an empty string.
                String money = et_content.getText().toString().trim();
                if (onClickTipDialogListener != null) {
                    onClickTipDialogListener.right(money);
                }
            }
        });

    }


    /**
     * Views are bound during construction, so the title and tip setters can be called before show.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void setTitleTip(String tip) {
        tv_input_tip.setText(tip);
    }

    public void setLeftText(String leftStr) {
        tv_left.setText(leftStr);
    }

    public void setLeftText(String leftStr, @ColorRes int color) {
        tv_left.setText(leftStr);
        // The colour resource is resolved through the context the constructor stored.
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
        // Scales both axes from 0 to 1 over 200 ms at constant speed, starting before super.show()
        // displays the window.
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
