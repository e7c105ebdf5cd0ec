/*
 * Lets the user create a new delivery address or edit an existing one, chosen by the resource_type
 * extra, where "1" means edit. In edit mode initIntent fills the form from extras. The area field
 * opens the picker from BaseLocationActivity, and the chosen province, city and district arrive in
 * click. The save button runs checkForm and then doCommit, which signs the fields and posts them
 * to the update or the add endpoint. On success it sends event 1 through EventFactory and closes
 * the screen.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressAddActivity extends BaseLocationActivity implements BaseLocationActivity.OnSelectListener {
    /**
     * Intent extra keys that callers use to pass an existing address in for editing; only
     * M_RESOURCE_TYPE is read when adding.
     */
    public static final String M_RESOURCE_TYPE = "resource_type";
    public static final String M_USER_ADDRESS_ID = "address_id";
    public static final String M_USER_NAME = "user_name";
    public static final String M_USER_MOBILE = "user_mobile";
    public static final String M_USER_ADDRESS_AREA = "user_address_area";
    public static final String M_USER_ADDRESS_DETAIL = "user_address_detail";
    public static final String M_USER_IS_DEFAULT = "user_is_default";
    private static final String TAG = "AddressAddActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.tv_address_area)
    TextView mTvAddressArea;
    @BindView(R.id.et_address_detail)
    EditText mEtAddressDetail;
    @BindView(R.id.sb_address_default)
    SwitchButton mSbAddressDefault;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    /**
     * Form state. checkForm overwrites the four text fields from the views before each save, and
     * mIsDefault holds "1" or "0".
     */
    private String mResourceType = "0";
    private String mAddressId = "";
    private String mUserName = "";
    private String mUserMobile = "";
    private String mUserArea = "";
    private String mUserAddressDetail = "";
    private String mIsDefault = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_add;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Reading the extras before initView means setChecked on the switch runs before its
        // listener is attached, so mIsDefault keeps the value read from the intent.
        super.initViews(savedInstanceState);
        initIntent();
        initView();
    }

    private void initIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Any exception while reading the extras or filling the views is printed, and the rest
            // of this block is skipped.
            try {
                mResourceType = intent.getStringExtra(M_RESOURCE_TYPE);
                if (mResourceType.equals("1")) {
                    mTvTitleName.setText("编辑收货地址");
                    mAddressId = intent.getStringExtra(M_USER_ADDRESS_ID);
                    mUserName = intent.getStringExtra(M_USER_NAME);
                    mUserMobile = intent.getStringExtra(M_USER_MOBILE);
                    mUserArea = intent.getStringExtra(M_USER_ADDRESS_AREA);
                    mUserAddressDetail = intent.getStringExtra(M_USER_ADDRESS_DETAIL);
                    mIsDefault = intent.getStringExtra(M_USER_IS_DEFAULT);
                    mEtUsername.setText(mUserName);
                    // Puts the cursor after the prefilled name.
                    mEtUsername.setSelection(mUserName.length());
                    mEtPhoneNumber.setText(mUserMobile);
                    mTvAddressArea.setText(mUserArea);
                    mEtAddressDetail.setText(mUserAddressDetail);
                    // Only the value "1" turns the default switch on.
                    mSbAddressDefault.setChecked(mIsDefault.equals("1"));
                } else {
                    mTvTitleName.setText("新增收货地址");

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    private void initView() {
        setOnSelectListener(this);
        // After the intent is read, the switch toggle is the only writer of mIsDefault, and
        // doCommit sends that value as is_default.
        mSbAddressDefault.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mIsDefault = isChecked ? "1" : "0";
            }
        });
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }


    /**
     * Configure menu item on the click event
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_address_area, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_address_area:
                // Closes the soft keyboard before the area picker opens.
                hideSoftKeyBoard();
                selectAddress();
                break;
            case R.id.btn_save:
                if (checkForm()) {
                    doCommit();
                }
                break;
        }
    }

    /**
     * Copies the trimmed inputs into the fields that doCommit sends, then checks them in order.
     * The first problem found is shown and the method returns false. The phone check tests length
     * only: "1380013800" (10 characters) fails, while any 11 characters pass.
     */
    private boolean checkForm() {
        boolean flag = false;
        mUserName = mEtUsername.getText().toString().trim();
        mUserMobile = mEtPhoneNumber.getText().toString().trim();
        mUserArea = mTvAddressArea.getText().toString().trim();
        mUserAddressDetail = mEtAddressDetail.getText().toString().trim();
        if (TextUtils.isEmpty(mUserName)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入收货人姓名");
        } else if (TextUtils.isEmpty(mUserMobile)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入收货人手机号码");
        } else if (mUserMobile.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else if (TextUtils.isEmpty(mUserArea)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请选择收货地址");
        } else if (TextUtils.isEmpty(mUserAddressDetail)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入详细地址");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * In edit mode the address id goes into the map, so the sign covers it exactly when it is
     * sent. The same branch later appends it to the form body and picks doUpdateAddress.
     */
    private void doCommit() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("user_name", mUserName);
        map.put("user_mobile",mUserMobile);
        map.put("user_area", mUserArea);
        map.put("user_addr", mUserAddressDetail);
        map.put("is_default", mIsDefault);
        if(mResourceType.equals("1")){
            map.put("id", mAddressId);
        }
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("user_name", mUserName);
        params.add("user_mobile",mUserMobile);
        params.add("user_area", mUserArea);
        params.add("user_addr", mUserAddressDetail);
        params.add("is_default", mIsDefault);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Observable<BaseModel> observable;
        if(mResourceType.equals("1")){
            params.add("id", mAddressId);
            observable=Network.getApiInterface().doUpdateAddress(params.build());
        }else{
            observable=Network.getApiInterface().doAddAddress(params.build());
        }

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "保存失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // On code "200", event 1 is sent through EventFactory before the screen
                        // finishes. Other codes keep the form open and show the server msg or the
                        // generic failure text.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            EventFactory.sendEvent(1);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"保存成功");
                            finish();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"保存失败，请重试");
                        }
                    }
                });

    }

    /**
     * A back press first closes mPvAddress from the base class if it is showing, and consumes the
     * key. Only when it is absent or hidden does the press leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mPvAddress != null && mPvAddress.isShowing()) {
                mPvAddress.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Joins the picked parts with no separator, so "Guangdong", "Shenzhen", "Nanshan" becomes
     * "GuangdongShenzhenNanshan". checkForm later requires this text to be non-empty.
     */
    @Override
    public void click(String province, String city, String district) {
        mTvAddressArea.setText(province+city+district);
    }
}
