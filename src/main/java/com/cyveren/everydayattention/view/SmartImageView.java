/*
 * Makes an ImageView set its height from its width and a width/height ratio given in code. With no
 * positive ratio, it measures like a plain ImageView.
 */
package com.cyveren.everydayattention.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Describe:按宽高比（宽/高）确定高度的ImageView，如setRatio(1.4f)为身份证比例；比例未设置时同普通ImageView
 */
public class SmartImageView extends ImageView {

    /**
     * Stays 0 until setRatio is called; zero or a negative value means no ratio.
     */
    private float mRatio;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio width / height
     */
    public void setRatio(float ratio) {
        if (mRatio != ratio) {
            mRatio = ratio;
            // Only a real change asks for a new layout pass, so setting the same value again costs
            // nothing.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width carries no usable size, so that case also falls back to the base
        // class.
        if (mRatio > 0 && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Rounded to nearest. Width 700 at 1.4f gives 500, and width 701 gives 500.71 + 0.5,
            // which truncates to 501.
            int height = (int) (width / mRatio + 0.5f);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
