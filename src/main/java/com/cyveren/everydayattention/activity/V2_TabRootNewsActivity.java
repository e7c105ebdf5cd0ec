/*
 * Hosts exactly one fragment in flayout_content, built by createPage; subclasses override that
 * method to put another page in the same frame, while this class hosts V2_NewsRootFragment.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.fragment.V2_NewsRootFragment;
import com.cyveren.everydayattention.utils.SystemBarHelper;

/**
 * Hosts the message page alone, as V2_TabRootActivity hosts the cart page.
 */
public class V2_TabRootNewsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_tab_root_news;
    }

    @Override
    public void initToolbar() {
        // Only the status bar is made immersive; this layout has no toolbar to set up.
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // replace, not add, so the container holds only this page even if a fragment is already
        // there.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flayout_content, createPage())
                .commit();
    }

    protected Fragment createPage() {
        return new V2_NewsRootFragment();
    }
}
