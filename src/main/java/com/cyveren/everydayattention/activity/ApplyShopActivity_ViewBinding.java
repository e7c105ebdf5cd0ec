/*
 * Wires ApplyShopActivity's bound fields and click handler to the views under source. The
 * constructor looks up each view by id, assigns it to the target, and puts debounced listeners on
 * the two ID-card images and the address row, all forwarding to onViewClicked. unbind reverses
 * this, and it works only once.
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
import com.cyveren.everydayattention.view.SmartImageView;

public class ApplyShopActivity_ViewBinding<T extends ApplyShopActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views (front image, back image, address row) are kept so that unbind can
   * detach their listeners.
   */
  private View view2131755332;

  private View view2131755333;

  private View view2131755329;

  @UiThread
  public ApplyShopActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent from the layout
    // or has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
    target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTvTitleName'", TextView.class);
    target.mEtUsername = Utils.findRequiredViewAsType(source, R.id.et_input_name, "field 'mEtUsername'", EditText.class);
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtShopName = Utils.findRequiredViewAsType(source, R.id.et_input_shopname, "field 'mEtShopName'", EditText.class);
    target.mTvInputAddress = Utils.findRequiredViewAsType(source, R.id.tv_input_address, "field 'mTvInputAddress'", TextView.class);
    target.mEtInputAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_input_address_detail, "field 'mEtInputAddressDetail'", EditText.class);
    target.mEtInputSaleIntroduce = Utils.findRequiredViewAsType(source, R.id.et_input_sale_introduce, "field 'mEtInputSaleIntroduce'", EditText.class);
    // The front image is both a field and a click target, so it is looked up once, then cast and
    // stored.
    view = Utils.findRequiredView(source, R.id.img_idcard_front, "field 'mImgIdCardFront' and method 'onViewClicked'");
    target.mImgIdCardFront = Utils.castView(view, R.id.img_idcard_front, "field 'mImgIdCardFront'", SmartImageView.class);
    view2131755332 = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not open the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_idcard_back, "field 'mImgIdCardBack' and method 'onViewClicked'");
    target.mImgIdCardBack = Utils.castView(view, R.id.img_idcard_back, "field 'mImgIdCardBack'", SmartImageView.class);
    view2131755333 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The address row has no field and gets only a listener.
    view = Utils.findRequiredView(source, R.id.llayout_address_root, "method 'onViewClicked'");
    view2131755329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mToolbar = null;
    target.mCoordinatorRoot = null;
    target.mTvTitleName = null;
    target.mEtUsername = null;
    target.mEtPhoneNumber = null;
    target.mEtShopName = null;
    target.mTvInputAddress = null;
    target.mEtInputAddressDetail = null;
    target.mEtInputSaleIntroduce = null;
    target.mImgIdCardFront = null;
    target.mImgIdCardBack = null;

    // The listeners are removed so the views no longer hold the activity through them.
    view2131755332.setOnClickListener(null);
    view2131755332 = null;
    view2131755333.setOnClickListener(null);
    view2131755333 = null;
    view2131755329.setOnClickListener(null);
    view2131755329 = null;

    this.target = null;
  }
}
