/*
 * Base for the app's dialogs: the constructor creates the dialog with the bottom dialog style,
 * inflates the layout a subclass returns from getLayoutID, sets it as content, and then passes
 * that view to inflateView so the subclass can bind its widgets. A layout id of 0 skips inflation
 * and hands inflateView null.
 */
package com.cyveren.everydayattention.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.cyveren.everydayattention.R;

public abstract class BaseDialog extends Dialog {
    private Context mContext;
    private View dialogContentView;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Calls init during construction, so a subclass's inflateView runs before that subclass's
     * constructor body. Fields it assigns there must not have initializers, or they would be reset
     * afterwards.
     */
    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        init();
    }

    private void init() {
        if (getLayoutID() != 0) {
            dialogContentView = LayoutInflater.from(mContext).inflate(getLayoutID(), null);
            this.setContentView(dialogContentView);
        }

        inflateView(dialogContentView, mContext);
    }

    /**
     * 得到Dialog中的内容
     *
     * @return 存在<code>dialogContentView</code>对象时，则返回<code>dialogContentView</code>
     * 否则返回<code>null</code>
     */
    public View getContentView() {
        return (dialogContentView != null) ? dialogContentView : null;
    }

    /**
     * 获取布局 id
     */
    public abstract int getLayoutID();

    /**
     * 填充布局
     */
    public abstract void inflateView(View view, Context mContext);
}
