/*
 * Shows the activity_four layout and makes its toolbar the action bar, with a fixed title and the
 * up arrow enabled. The toolbar is set up in initViews, and initToolbar does nothing.
 */
package com.cyveren.everydayattention.test;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BaseActivity;

public class TestActivity extends BaseActivity {

    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_four;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("唐嫣");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void initToolbar() {


    }
}
