/*
 * Fills V2_ShareProductActivity's two view fields from the given root view by id, and fails at
 * bind time if either id is missing or has another view type. unbind() nulls both fields and its
 * own target reference, so calling it a second time throws.
 */
package com.cyveren.everydayattention.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyveren.everydayattention.R;

public class V2_ShareProductActivity_ViewBinding<T extends V2_ShareProductActivity> implements Unbinder {
    protected T target;

    @UiThread
    public V2_ShareProductActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mLlayoutTipRoot = Utils.findRequiredViewAsType(source, R.id.llayout_tip_root, "field 'mLlayoutTipRoot'", LinearLayout.class);
        target.mTvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'mTvSure'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeat call fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlayoutTipRoot = null;
        target.mTvSure = null;

        this.target = null;
    }
}
