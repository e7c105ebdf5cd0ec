/*
 * Shrinks a page toward one edge as it moves off-centre, along the axis chosen by the orientation
 * flag.
 */
package com.soldevel.pageview.transform;

import android.view.View;

import com.soldevel.pageview.adapter.OnPageDataListener;

public class ScaleInOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position, boolean forwardDirection,int mOrientation) {
        // Any value other than HORIZONTAL is handled as vertical.
        if (mOrientation == OnPageDataListener.HORIZONTAL) {
            // A page on the negative side pivots on its leading edge, and any other page on its
            // trailing edge.
            page.setPivotX(position < 0f ? 0f : page.getWidth());
            page.setPivotY(page.getHeight() / 2.0f);

            // Scale is 1 minus the distance from centre: position -0.25 gives 0.75 and 0.5 gives
            // 0.5, while a page at -1 or 1 scales to 0.
            float scale = position < 0f ? position + 1f : 1f - position;

            page.setScaleX(scale);
            page.setScaleY(scale);
        }else {
            page.setPivotY(position < 0f ? 0f : page.getHeight());
            page.setPivotX(page.getWidth() / 2.0f);

            float scale = position < 0f ? position + 1f : 1f - position;

            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    @Override
    protected void onPreTransform(View page, float position,int mOrientation) {
        super.onPreTransform(page,position,mOrientation);
        if (mOrientation == OnPageDataListener.HORIZONTAL) {
            // Offsets the page by its size times position in the opposite direction, e.g. position
            // 0.5 on a 400-pixel-wide page shifts it by -200.
            page.setTranslationX(-page.getWidth() * position);
        }else {
            page.setTranslationY(-page.getHeight() * position);
        }
    }

}
