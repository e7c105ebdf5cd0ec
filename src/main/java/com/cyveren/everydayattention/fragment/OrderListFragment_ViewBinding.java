/*
 * Connects OrderListFragment's two @BindView fields to their views after inflation, and clears
 * them again when unbind is called.
 */
package com.cyveren.everydayattention.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.cyveren.everydayattention.R;

public class OrderListFragment_ViewBinding<T extends OrderListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is a different type, using the quoted
    // field name in the message.
    target.mCoordinatorRoot = Utils.findRequiredViewAsType(source, R.id.coordinator_root, "field 'mCoordinatorRoot'", CoordinatorLayout.class);
    target.mRecyclerViewMain = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerViewMain'", EasyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCoordinatorRoot = null;
    target.mRecyclerViewMain = null;

    this.target = null;
  }
}
