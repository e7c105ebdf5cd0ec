// Stand-in for FlycoTabLayout's CustomTabEntity (com.flyco.tablayout), which no registry serves for
// the support library: the title and icons of one CommonTabLayout tab.
package com.flyco.tablayout.listener;

import android.support.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
