/*
 * Connects the five view fields of OrderDetail2Adapter.ViewHolder to views in a list row.
 * ButterKnife.bind in that holder's constructor finds this class by its name and runs the
 * constructor, which looks up each view by id and casts it to the field's type. unbind later
 * clears the fields and may run only once per binding.
 */
package com.cyveren.everydayattention.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyveren.everydayattention.R;

public class OrderDetail2Adapter$ViewHolder_ViewBinding<T extends OrderDetail2Adapter.ViewHolder>
        implements Unbinder {

    protected T target;

    @UiThread
    public OrderDetail2Adapter$ViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field from the given description, when the id
        // is missing or the view has another type, so a layout lacking any of these five views
        // fails at bind time.
        target.img_product_pic = Utils.findRequiredViewAsType(source, R.id.img_product_pic,
                "field 'img_product_pic'", ImageView.class);
        target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name,
                "field 'tv_product_name'", TextView.class);
        target.tv_product_introduce = Utils.findRequiredViewAsType(source,
                R.id.tv_product_introduce, "field 'tv_product_introduce'", TextView.class);
        target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price,
                "field 'tv_product_price'", TextView.class);
        target.tv_product_count = Utils.findRequiredViewAsType(source, R.id.tv_product_count,
                "field 'tv_product_count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second call finds target already null and ends here with an exception.
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.img_product_pic = null;
        target.tv_product_name = null;
        target.tv_product_introduce = null;
        target.tv_product_price = null;
        target.tv_product_count = null;

        this.target = null;
    }
}
