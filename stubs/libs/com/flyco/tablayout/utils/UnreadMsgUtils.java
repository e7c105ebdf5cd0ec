// Stand-in for FlycoTabLayout's UnreadMsgUtils (com.flyco.tablayout), which no registry serves for
// the support library: shows a count on a MsgView.
package com.flyco.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {

    /**
     * Shows {@code num} on the badge: a small dot for 0 or less, a circle for 1 to 9, a pill for 10
     * to 99 and "99+" above that.
     */
    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        msgView.setVisibility(View.VISIBLE);
        int width;
        int height;
        msgView.setPadding(0, 0, 0, 0);
        if (num <= 0) {
            msgView.setText("");
            width = (int) (5 * dm.density);
            height = width;
        } else {
            height = (int) (18 * dm.density);
            if (num < 10) {
                width = height;
                msgView.setText(String.valueOf(num));
            } else {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int pad = (int) (6 * dm.density);
                msgView.setPadding(pad, 0, pad, 0);
                msgView.setText(num < 100 ? String.valueOf(num) : "99+");
            }
        }
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        msgView.setLayoutParams(lp);
    }
}
