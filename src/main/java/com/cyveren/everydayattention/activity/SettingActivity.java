/*
 * Settings screen with a version-check row and a logout button. The button is visible only when
 * getCheckLoged reports a login while the views are set up. Logout clears the CHECK_LOGED
 * preference, then the JPush tags, then the RongIM session, and always ends with a snackbar and a
 * hidden button, even when one of those steps throws.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.JpushUtil;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import io.rong.imkit.RongIM;

/**
 * 设置: the manual version check, and logging out as the app does when the account is used elsewhere.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.btn_logout)
    Button mBtnLogout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initToolbar() {
        // The toolbar's own title is emptied, so only the TextView shows the name.
        mTvTitleName.setText("设置");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen directly, with no further handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Decided once here; the button is not re-checked later while the screen stays open.
        mBtnLogout.setVisibility(getCheckLoged() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.rlayout_update_version, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_update_version:
                updateVersion(mCoordinatorRoot, true);
                break;
            case R.id.btn_logout:
                try {
                    // Cleared first, so the login flag is already off even if the JPush or RongIM
                    // step that follows throws.
                    Preference.putBoolean("CHECK_LOGED", false);
                    JpushUtil.clearTags(mContext);
                    RongIM.getInstance().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已退出登录");
                    mBtnLogout.setVisibility(View.GONE);
                }
                break;
        }
    }
}
