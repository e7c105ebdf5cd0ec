/*
 * Connects AddressAddActivity's annotated fields to views found in the source view and routes
 * clicks on the area text and the save button to onViewClicked. The required lookups fail when a
 * view is missing or has the wrong type, and clicks go through DebouncingOnClickListener. unbind
 * reverses everything: it nulls the fields, removes both click listeners and drops the target, so
 * a second call throws.
 */
package com.cyveren.everydayattention.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyveren.everydayattention.R;
import com.suke.widget.SwitchButton;

public class AddressAddActivity_ViewBinding<T extends AddressAddActivity> implements Unbinder {
    protected T target;

    /**
     * The two clickable views are kept only so that unbind can remove their listeners.
     */
    private View view2131755321;
    private View view2131755324;

    @UiThread
    public AddressAddActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
        target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'mEtUsername'", EditText.class);
        target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
        // The area text is both a field and a click source, so it is found once and then cast, and
        // the same view receives the listener.
        view = Utils.findRequiredView(source, R.id.tv_address_area, "field 'mTvAddressArea' and method 'onViewClicked'");
        target.mTvAddressArea = Utils.castView(view, R.id.tv_address_area, "field 'mTvAddressArea'", TextView.class);
        view2131755321 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'mEtAddressDetail'", EditText.class);
        target.mSbAddressDefault = Utils.findRequiredViewAsType(source, R.id.sb_address_default, "field 'mSbAddressDefault'", SwitchButton.class);
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTvTitleName'", TextView.class);
        // The save button has no field in the activity; it is looked up only to attach the click
        // handler.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        view2131755324 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so this check makes a second call fail
        // instead of touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbar = null;
        target.mCoordinatorRoot = null;
        target.mEtUsername = null;
        target.mEtPhoneNumber = null;
        target.mTvAddressArea = null;
        target.mEtAddressDetail = null;
        target.mSbAddressDefault = null;
        target.mTvTitleName = null;

        view2131755321.setOnClickListener(null);
        view2131755321 = null;
        view2131755324.setOnClickListener(null);
        view2131755324 = null;

        this.target = null;
    }
}
