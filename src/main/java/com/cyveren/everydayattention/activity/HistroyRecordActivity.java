/*
 * Fills the collection screen with browsing-history pages by overriding createPages with two
 * fragments: product history, then shop history.
 */
package com.cyveren.everydayattention.activity;

import android.support.v4.app.Fragment;

import com.cyveren.everydayattention.fragment.HistoryRecordProductFragment;
import com.cyveren.everydayattention.fragment.HistoryRecordShopFragment;

import java.util.Arrays;
import java.util.List;

/**
 * @description: 浏览记录界面, the collection screen with the browsing-history pages
 */
public class HistroyRecordActivity extends CollectionRecordActivity {

    @Override
    protected List<Fragment> createPages() {
        // Arrays.asList gives a fixed-size list, so adding or removing from it throws.
        return Arrays.asList(new HistoryRecordProductFragment(), new HistoryRecordShopFragment());
    }
}
