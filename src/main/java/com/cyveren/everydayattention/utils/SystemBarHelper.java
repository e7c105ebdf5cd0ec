/*
 * Makes the status bar see-through with content drawn beneath it, and pads a view down by the
 * status bar height so its content clears the bar; both methods do nothing below KitKat. Lollipop
 * and later get a transparent bar color over a layout-fullscreen decor, while KitKat falls back to
 * the translucent-status flag. Padding a view without the immersive call adds an empty band above
 * its content.
 */
package com.cyveren.everydayattention.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Describe:沉浸式状态栏
 */
public class SystemBarHelper {

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void immersiveStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because, while it is set, setStatusBarColor has no
            // effect and the system draws its own dimmed bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 给View（通常是Toolbar）增加状态栏的高度和顶部padding，使其内容不被状态栏遮挡
     */
    public static void setHeightAndPadding(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // WRAP_CONTENT/MATCH_PARENT heights grow with the padding by themselves.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        // Calling this twice on one view adds the height twice, since both the padding and a fixed
        // height grow cumulatively.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        // Falls back to 25dp when the system dimension cannot be found.
        return ScreenUtils.dip2px(context, 25);
    }
}
