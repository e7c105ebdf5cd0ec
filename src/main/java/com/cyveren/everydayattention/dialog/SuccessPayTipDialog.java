/*
 * Shows a payment-success notice with a title, content, a people line and an OK button. An
 * optional checkbox writes its checked state straight into preferences. setDialogData fills the
 * views that inflateView found, so it must run after them. OK only notifies the registered
 * listener.
 */
package com.cyveren.everydayattention.dialog;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.Preference;

public class SuccessPayTipDialog extends BaseDialog {
    private Context mContext;
    /**
     * Stored by two of the constructors; nothing else in this class reads it.
     */
    private View mViewRoot;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_ok;
    private TextView tv_people;
    private CheckBox cb_remember_pass;

    public SuccessPayTipDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public SuccessPayTipDialog(Context context, View viewRoot) {
        super(context);
        this.mContext = context;
        this.mViewRoot = viewRoot;
    }

    public SuccessPayTipDialog(Context context, int themeResId, View viewRoot) {
        super(context, themeResId);
        this.mContext = context;
        this.mViewRoot = viewRoot;
    }

    @Override
    public int getLayoutID() {
        return R.layout.diaolog_success_pay_tip;
    }

    @Override
    public void inflateView(View view, Context context) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_people = (TextView) view.findViewById(R.id.tv_people);
        cb_remember_pass = (CheckBox) view.findViewById(R.id.cb_remember_pass);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);

        // The dialog does not dismiss itself here; the listener decides what happens next.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickTipDialogListener != null) {
                    onClickTipDialogListener.click();
                }
            }
        });

        cb_remember_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each change is stored under the REMEMBER_PAY_PASS key. Calling setChecked in
                // setDialogData also lands here whenever it changes the state.
                Preference.putBoolean("REMEMBER_PAY_PASS", isChecked);

            }
        });
    }

    /**
     * A type of 0 shows the checkbox and any other value hides it, yet the checked state is
     * applied either way, so a hidden box can still write the preference.
     */
    public void setDialogData(String title, String content,String people,int type,boolean rememberState) {
        tv_title.setText(title);
        tv_content.setText(content);
        tv_people.setText(people);
        cb_remember_pass.setVisibility(type==0?View.VISIBLE:View.GONE);
        cb_remember_pass.setChecked(rememberState);
    }

    public interface OnClickTipDialogListener {
        void click();
    }

    private OnClickTipDialogListener onClickTipDialogListener;

    public void setOnClickTipDialogListener(OnClickTipDialogListener onClickTipDialogListener) {
        this.onClickTipDialogListener = onClickTipDialogListener;
    }

    @Override
    public void show() {
        // Grows the content view from zero to full scale on both axes over 200 ms at a linear
        // rate, started just before the dialog is shown.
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
