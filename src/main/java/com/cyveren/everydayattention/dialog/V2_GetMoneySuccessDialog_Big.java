/*
 * Shows a pop-up that scales in from zero, with a title the caller sets and two buttons. The left
 * button reads a stored CHECK_LOGED flag. If the flag is not set, it opens LoginActivity and
 * leaves the dialog up. If it is set, it opens V2_LargerMoney2Activity and closes the dialog. The
 * right button only closes the dialog. Views are looked up in inflateView, so setDialogData works
 * only after that has run.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.utils.Preference;

public class V2_GetMoneySuccessDialog_Big extends BaseDialog {
    private TextView tv_title;
    private TextView tv_left;
    private TextView tv_right;
    private Context mContext;

    public V2_GetMoneySuccessDialog_Big(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public V2_GetMoneySuccessDialog_Big(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    public int getLayoutID() {
        return R.layout.v2_diaolog_getmoney_success_big;
    }

    /**
     * Reads the stored flag with false as the default, so a missing key counts as not logged in.
     */
    private boolean getCheckLoged() {
        return Preference.getBoolean("CHECK_LOGED", false);
    }

    @Override
    public void inflateView(View view, final Context mContext) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);
        // The click handler uses the mContext parameter passed to inflateView, not the field of
        // the same name.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getCheckLoged()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, V2_LargerMoney2Activity.class));
                    dismiss();

                }
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * tv_title stays null until inflateView assigns it, so calling this earlier throws a
     * NullPointerException.
     */
    public void setDialogData(String content) {
        tv_title.setText(content);
    }


    @Override
    public void show() {
        // Grows the content view from 0 to full size on both axes at once, over 200 ms at an even
        // rate, and then shows the dialog through the base class.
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
