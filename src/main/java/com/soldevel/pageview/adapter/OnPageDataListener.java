/*
 * Supplies a paged view with its layout settings, paging geometry and raw item data, plus shared
 * flag constants.
 */
package com.soldevel.pageview.adapter;

import java.util.List;

public interface OnPageDataListener<T> {

    int getLayoutOrientation();

    int getLayoutFlag();

    boolean isLooping();

    int getPageCount();

    int getPageRow();

    int getPageColumn();

    int getRawItemCount();

    List<T> getRawData();

    /**
     * Layout Flag 布局标志
     */
    int LINEAR=0;
    int GRID=1;

    /**
     * Layout Orientation 布局方向
     */
    int HORIZONTAL=0;
    /**
     * Orientation values reuse 0 and 1 from the layout flags, so compare them only with
     * getLayoutOrientation results.
     */
    int VERTICAL=1;

    /**
     * 常用元素个数标志
     */
    int ONE=1;
    int TWO=2;
    int THREE=3;
    int FOUR=4;
    int FIVE=5;
}
