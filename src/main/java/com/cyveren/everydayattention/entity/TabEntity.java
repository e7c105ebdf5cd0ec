/*
 * Holds one tab's title and its selected and unselected icon resource ids, returned through the
 * tab layout library's CustomTabEntity interface. The setters let a tab's title or icons change
 * after it is created.
 */
package com.cyveren.everydayattention.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the main screen's CommonTabLayout: title and the two icons.
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    /**
     * The icons are drawable resource ids; nothing here checks that they exist.
     */
    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setUnSelectedIcon(int unSelectedIcon) {
        this.unSelectedIcon = unSelectedIcon;
    }
}
