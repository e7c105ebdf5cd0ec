/*
 * Provides a menu row that either wraps the children given in the layout or, when android:text is
 * set, builds its own icon, title and arrow. The XML constructor reads src and text and calls
 * buildRow only for a non-empty title. The code-only constructor builds nothing.
 */
package com.cyveren.everydayattention.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.everydayattention.utils.ScreenUtils;

/**
 * Describe:“我的”页面的菜单行（图标、标题、箭头）。Either the layout puts the children inside it
 * (a horizontal LinearLayout), or it sets android:text (title) and optionally android:src (icon)
 * and the row is built here.
 */
public class CustomViewSpace extends LinearLayout {

    /**
     * The TypedArray indexes used below follow this array's order: 0 is src and 1 is text.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public CustomViewSpace(Context context) {
        super(context);
    }

    public CustomViewSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        // Recycled only after the drawable and text have been read out of it.
        a.recycle();
        if (!TextUtils.isEmpty(title)) {
            buildRow(context, icon, title);
        }
    }

    private void buildRow(Context context, Drawable icon, CharSequence title) {
        // Keeps the icon, title and arrow centred on the row's height.
        setGravity(Gravity.CENTER_VERTICAL);
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            // The icon is 20dp square with a 10dp gap before the title, converted to pixels for
            // the screen density.
            int size = ScreenUtils.dip2px(context, 20);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = ScreenUtils.dip2px(context, 10);
            addView(iconView, lp);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A width of 0 with weight 1 gives the title all the space left after the icon and arrow,
        // which pushes the arrow to the right end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrowView = new TextView(context);
        arrowView.setText("›");
        arrowView.setTextColor(Color.parseColor("#999999"));
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
