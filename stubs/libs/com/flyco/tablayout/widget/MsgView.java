// Stand-in for FlycoTabLayout's MsgView (com.flyco.tablayout), which no registry serves for the
// support library: an unread-count badge, a TextView on a red pill (or dot) background.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final GradientDrawable mBackground = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackground.setColor(Color.parseColor("#FD481F"));
        setBackground(mBackground);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        // A colour or size given in the layout wins over these defaults.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
            setTextColor(Color.WHITE);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textSize") == null) {
            setTextSize(11);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Round ends: a circle for one digit or a dot, a pill for wider text.
        mBackground.setCornerRadius(h / 2f);
    }
}
