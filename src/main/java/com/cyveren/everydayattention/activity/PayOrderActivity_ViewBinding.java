/*
 * Binds PayOrderActivity's views and click handling. The constructor looks up each required view
 * in source, assigns the activity's annotated fields, and attaches click listeners that all
 * forward to onViewClicked. unbind reverses this and can run only once; a second call throws
 * because target is cleared at the end. The clickable views are kept in private fields so their
 * listeners can be removed, including the two that have no field in the activity.
 */
package com.cyveren.everydayattention.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyveren.everydayattention.R;

public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
  protected T target;

  /**
   * These four fields hold the clickable views only so that unbind can detach their listeners.
   */
  private View view2131755392;

  private View view2131755395;

  private View view2131755389;

  private View view2131755398;

  @UiThread
  public PayOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if a view is missing or has the
    // wrong type, so layout ids and field types must match.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
    target.mImgStatusAccount = Utils.findRequiredViewAsType(source, R.id.img_status_account, "field 'mImgStatusAccount'", ImageView.class);
    target.mImgStatusWeChatPay = Utils.findRequiredViewAsType(source, R.id.img_status_wechatpay, "field 'mImgStatusWeChatPay'", ImageView.class);
    target.mImgStatusAliPay = Utils.findRequiredViewAsType(source, R.id.img_status_alipay, "field 'mImgStatusAliPay'", ImageView.class);
    target.mTvPriceTotal = Utils.findRequiredViewAsType(source, R.id.tv_price_total, "field 'mTvPriceTotal'", TextView.class);
    target.mTvPriceFreight = Utils.findRequiredViewAsType(source, R.id.tv_price_freight, "field 'mTvPriceFreight'", TextView.class);
    target.mTvPriceDiscount = Utils.findRequiredViewAsType(source, R.id.tv_price_discount, "field 'mTvPriceDiscount'", TextView.class);
    target.mTvPriceReal = Utils.findRequiredViewAsType(source, R.id.tv_price_real, "field 'mTvPriceReal'", TextView.class);
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
    // The WeChat and Alipay rows are both stored in the activity and wired to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rlayout_pay_wechat, "field 'rlayout_pay_wechat' and method 'onViewClicked'");
    target.rlayout_pay_wechat = Utils.castView(view, R.id.rlayout_pay_wechat, "field 'rlayout_pay_wechat'", RelativeLayout.class);
    view2131755392 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlayout_pay_alipay, "field 'rlayout_pay_alipay' and method 'onViewClicked'");
    target.rlayout_pay_alipay = Utils.castView(view, R.id.rlayout_pay_alipay, "field 'rlayout_pay_alipay'", RelativeLayout.class);
    view2131755395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The account row and the pay button are only wired to clicks; the activity keeps no field for
    // them.
    view = Utils.findRequiredView(source, R.id.rlayout_pay_account, "method 'onViewClicked'");
    view2131755389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pay, "method 'onViewClicked'");
    view2131755398 = view;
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
    // Guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mCoordinatorRoot = null;
    target.mImgStatusAccount = null;
    target.mImgStatusWeChatPay = null;
    target.mImgStatusAliPay = null;
    target.mTvPriceTotal = null;
    target.mTvPriceFreight = null;
    target.mTvPriceDiscount = null;
    target.mTvPriceReal = null;
    target.mTvBalance = null;
    target.rlayout_pay_wechat = null;
    target.rlayout_pay_alipay = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    view2131755392.setOnClickListener(null);
    view2131755392 = null;
    view2131755395.setOnClickListener(null);
    view2131755395 = null;
    view2131755389.setOnClickListener(null);
    view2131755389 = null;
    view2131755398.setOnClickListener(null);
    view2131755398 = null;

    this.target = null;
  }
}
