/*
 * Works as a menu screen for the super member area. It shows a back-enabled toolbar and four
 * tappable labels, and each label opens a different activity. Its only logic is the click handler
 * that picks the target screen from the tapped view's id. The fourth target also receives a "type"
 * extra.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.SystemBarHelper;

/**
 * @Desc: 超级会员
 */

public class SuperVIPRootActivity extends BaseActivity {
    private static final String TAG = "SuperVIPRootActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;


    @Override
    public int getLayoutId() {
        return R.layout.activity_super_vip;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Left empty: the layout's labels are wired by the OnClick binding below, so no view setup is
     * needed here.
     */
    private void initView() {
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One method handles all four labels, which ButterKnife binds to it. It tells them apart by
     * view id.
     */
    @OnClick({R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four})
    public void onViewClicked(View view) {
        // A fresh intent is built on each click, and only its target class and extras change per
        // case.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_one:
                intent.setClass(mContext, SuperVIPCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_two:
                intent.setClass(mContext, SuperVIPBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_three:
                intent.setClass(mContext, SuperVIPRecommendMoney1Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_four:
                intent.setClass(mContext, SuperVIPKnowActivity.class);
                // Passes the int 1 under the key "type" to SuperVIPKnowActivity. No other case in
                // this handler adds an extra.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

}
