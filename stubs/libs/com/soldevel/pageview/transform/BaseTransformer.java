// Stand-in for the missing BaseTransformer of the vendored PageView library (com.soldevel.pageview),
// which no registry serves: the base of page transformers such as ScaleInOutTransformer.
package com.soldevel.pageview.transform;

import android.view.View;

public abstract class BaseTransformer {

    /**
     * Applies the transformation for a page at {@code position} (0 = current page, -1 one page
     * before, 1 one page after).
     */
    public void transformPage(View page, float position, boolean forwardDirection, int mOrientation) {
        onPreTransform(page, position, mOrientation);
        onTransform(page, position, forwardDirection, mOrientation);
    }

    protected abstract void onTransform(View page, float position, boolean forwardDirection, int mOrientation);

    /**
     * Resets what a transformer may have changed on a recycled page.
     */
    protected void onPreTransform(View page, float position, int mOrientation) {
        page.setAlpha(1f);
        page.setPivotX(0f);
        page.setPivotY(0f);
        page.setRotation(0f);
        page.setRotationX(0f);
        page.setRotationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
    }
}
