/*
 * Fills the activity's view fields from the inflated layout in the constructor, and clears them in
 * unbind. Butter Knife's findRequiredView helpers throw if an id is missing or has the wrong type,
 * and the description string names the failing field. Calling unbind a second time throws because
 * the target reference is already null.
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
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.cyveren.everydayattention.R;

public class MyOrderListByRider2Activity_ViewBinding<T extends MyOrderListByRider2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public MyOrderListByRider2Activity_ViewBinding(T target, View source) {
    this.target = target;

    target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", EasyRecyclerView.class);
    target.mTvSearchName = Utils.findRequiredViewAsType(source, R.id.tv_search_name, "field 'mTvSearchName'", TextView.class);
    // view_bg is bound as a plain View, so no type check is done.
    target.view_bg = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
    target.mEtSearchId = Utils.findRequiredViewAsType(source, R.id.et_search_id, "field 'mEtSearchId'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind the target is null, so repeated calls fail loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoordinatorRoot = null;
    target.mToolbar = null;
    target.mRecyclerViewMain = null;
    target.mTvSearchName = null;
    target.view_bg = null;
    target.mEtSearchId = null;

    this.target = null;
  }
}
