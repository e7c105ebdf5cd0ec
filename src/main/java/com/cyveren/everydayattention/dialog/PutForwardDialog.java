/*
 * Dialog for choosing a withdrawal duration. inflateView binds two option rows and a cancel
 * button. Each option row calls its own callback on the listener, if one is set, and then
 * dismisses the dialog; cancel only dismisses.
 */
package com.cyveren.everydayattention.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.everydayattention.R;

/**
 * 提现时长选择弹窗
 */
public class PutForwardDialog extends BaseDialog {

    private static final String TAG = "PutForwardDialog";
    private Context mContext;
    private OnClickListener onClickListener;

    private LinearLayout btn_36_hour;
    private LinearLayout btn_12_hour;
    private TextView btn_cancel;


    public PutForwardDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    public int getLayoutID() {
        return R.layout.diaolog_put_forward;
    }

    @Override
    public void inflateView(View view, Context mContext) {
        btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
        btn_36_hour = (LinearLayout) view.findViewById(R.id.btn_36_hour);
        btn_12_hour = (LinearLayout) view.findViewById(R.id.btn_12_hour);
        btn_36_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so the listener sees the dialog still open.
                // With no listener set, the choice is dropped and the dialog just closes.
                if (onClickListener != null)
                    onClickListener.Select36Hour();
                dismiss();
            }
        });
        btn_12_hour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null)
                    onClickListener.Select12Hour();
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Can be set at any time before a tap, because the field is read only when a row is clicked.
     */
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public interface OnClickListener {
        void Select36Hour();
        void Select12Hour();
    }

}
