/*
 * Sets up a toolbar with a transparent status bar and opens one of five settings screens from its
 * rows: personal information, the address list, the login password, the pay password and bank-card
 * binding. The toolbar's up arrow finishes the screen. The layout comes from getLayoutId, and the
 * base class is expected to call initViews and initToolbar.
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

public class PersonalCenterActivity extends BaseActivity {

    private static final String TAG = "PersonalCenterActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_center;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns this toolbar; enabling
        // home-as-up produces the android.R.id.home item handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);//透明状态栏
        SystemBarHelper.setHeightAndPadding(this, mToolbar);//重新设置标题栏的高度
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // The up arrow finishes the screen and returns to whatever activity started it.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new Intent is built on each click. Each case sets its target class and starts that screen,
     * and only the five ids in the annotation reach this method.
     */
    @OnClick({R.id.tv_information, R.id.tv_receive_address, R.id.tv_bind_bankcard, R.id.tv_login_password, R.id.tv_pay_password})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_information:
                intent.setClass(mContext, PersonalInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_receive_address:
                intent.setClass(mContext, AddressListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_login_password:
                intent.setClass(mContext, UpdateLoginPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_pay_password:
                intent.setClass(mContext, UpdatePayPassword2Activity.class);
                startActivity(intent);
                break;
            case R.id.tv_bind_bankcard:
                intent.setClass(mContext, BindBankCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
