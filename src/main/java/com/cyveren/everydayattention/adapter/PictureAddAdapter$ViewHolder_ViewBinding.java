/*
 * Connects a PictureAddAdapter.ViewHolder to its layout. The constructor finds the delete badge
 * and the picture view inside source and assigns them to the holder's fields; ButterKnife's
 * required lookup throws, naming the field, if either view is missing or has another type. unbind
 * clears both fields and the target reference, and a second call throws IllegalStateException
 * because the target is already null.
 */
package com.cyveren.everydayattention.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.view.SmartImageView;

public class PictureAddAdapter$ViewHolder_ViewBinding<T extends PictureAddAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PictureAddAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.img_delete_label = Utils.findRequiredViewAsType(source, R.id.img_delete_label, "field 'img_delete_label'", ImageView.class);
    target.img_picture = Utils.findRequiredViewAsType(source, R.id.img_picture, "field 'img_picture'", SmartImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img_delete_label = null;
    target.img_picture = null;

    this.target = null;
  }
}
