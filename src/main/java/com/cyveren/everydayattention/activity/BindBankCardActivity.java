/*
 * Lets the user enter or edit the bank card linked to their account and submit it to the server.
 * On each resume, getUserBankCard fetches the stored card and initData copies it into the three
 * input fields. The bank name comes from a picker filled with a fixed list built in initView.
 * Saving runs checkForm, which also copies the trimmed field text into the m-prefixed fields, and
 * then doCommit posts those fields. Both requests send a signature that MD5Utils.getSignStr
 * computes over a map of the same parameters.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.UserBankCardModel;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindBankCardActivity extends BaseActivity {

    private static final String TAG = "BindBankCardActivity";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_real_username)
    EditText mEtRealUsername;
    @BindView(R.id.et_bank_number)
    EditText mEtBankNumber;
    @BindView(R.id.et_bank_name)
    EditText mEtBankName;
    /**
     * These hold the trimmed form values and are only refreshed by checkForm, so doCommit must run
     * after it.
     */
    private String mRealUserName = "";
    private String mBankNumber = "";
    private String mBankName = "";
    /**
     * Filled once in initView, and selectBank indexes into it with the picker's first option
     * index.
     */
    private ArrayList<String> mListBankName = new ArrayList<>();
    /**
     * Kept as a field so onKeyDown can dismiss the picker if it is showing.
     */
    private OptionsPickerView mBankPicker;
    @Override
    public int getLayoutId() {
        return R.layout.activity_bankcard_add;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Adds thirteen fixed bank names in picker order, so index 0 is the first entry added.
     */
    private void initView() {
        mListBankName.add("工商银行");
        mListBankName.add("中国银行");
        mListBankName.add("建设银行");
        mListBankName.add("交通银行");
        mListBankName.add("广大银行");
        mListBankName.add("广发银行");
        mListBankName.add("浦发银行");
        mListBankName.add("招商银行");
        mListBankName.add("兴业银行");
        mListBankName.add("农业银行");
        mListBankName.add("中信银行");
        mListBankName.add("南京银行");
        mListBankName.add("邮政储蓄银行");

    }

    @Override
    public void initToolbar() {

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);

    }

    /**
     * Finishes the activity on the toolbar up arrow but still passes every item on to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.img_select_bank,R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_select_bank:
                hideSoftKeyBoard();
                selectBank();
                break;
            case R.id.btn_save:
                hideSoftKeyBoard();
                if(checkForm()){
                    doCommit();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order: bank name, then real name, then card number. Only the
     * first empty field gets a message. For example, if the bank name is empty and the card number
     * is filled, only the bank-name prompt shows.
     */
    private boolean checkForm() {
        boolean result = false;
        mRealUserName = mEtRealUsername.getText().toString().trim();
        mBankNumber = mEtBankNumber.getText().toString().trim();
        mBankName = mEtBankName.getText().toString().trim();
        if (TextUtils.isEmpty(mBankName)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请选择开户行");
        } else if (TextUtils.isEmpty(mRealUserName)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入真实姓名");
        } else if (TextUtils.isEmpty(mBankNumber)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入银行卡卡号");
        } else {
            result = true;
        }
        return result;
    }

    private void doCommit() {
        showDialog();

        // The map exists only to build the signature, so every key and value in it must match the
        // form fields below or the sign will not match the posted data.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("realname", mRealUserName);
        map.put("bank_card", mBankNumber);
        map.put("opening_bank", mBankName);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("realname", mRealUserName);
        params.add("bank_card", mBankNumber);
        params.add("opening_bank", mBankName);
        params.add("appid", "YOUR_APP_ID");
        // Reads the timestamp back from the map instead of calling getTimeStamp again, so the
        // posted value is the one that was signed.
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        // The sign is added only to the form and not to the map, so it is not part of its own
        // input.
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface().doAddUserBankCard(params.build())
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "绑定失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // An empty code or any code other than "200" counts as failure. In that
                        // case the server message and a default failure text go to the snackbar,
                        // and the activity stays open.
                        if (TextUtils.isEmpty(result.getCode()) || !result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "绑定失败，请重试");
                            return;
                        }
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "绑定成功");
                        // Finishes only after a "200" reply. The snackbar is shown just before the
                        // activity closes.
                        finish();

                    }
                });
    }

    private void selectBank() {
        if (mListBankName==null||mListBankName.size()==0){
            return;
        }
        // Builds a new picker on every tap, so the wheel always starts at index 0 and does not
        // remember the last choice.
        mBankPicker = new OptionsPickerView(this);
        mBankPicker.setPicker(mListBankName);
        mBankPicker.setTitle("选择开户行");
        mBankPicker.setVisibleItems(7);
        mBankPicker.setCancelable(true);
        mBankPicker.setCyclic(false);
        mBankPicker.setSelectOptions(0);
        mBankPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The name is taken from the list by index, so the list must not change while the
                // picker is open.
                String mBankStr = mListBankName.get(options1);
                if(!TextUtils.isEmpty(mBankStr)){
                    mEtBankName.setText(mBankStr);
                    // Places the cursor at the end of the inserted bank name.
                    mEtBankName.setSelection(mBankStr.length());
                }
            }
        });
        mBankPicker.show();
    }

    /**
     * Back is consumed to close an open picker first. Otherwise it falls through to the default
     * behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBankPicker!=null&&mBankPicker.isShowing()){
                mBankPicker.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every resume, including the first one, so the fields are filled again from the
     * server each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getUserBankCard();
    }

    private void getUserBankCard() {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        // As in doCommit, the timestamp is stored once in the map and reused in the call, so the
        // signed value and the sent value are the same.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getUserBankCardData(getUserId_2(),
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserBankCardModel>() {
                    // Both onCompleted and onError close the dialog whether or not one was shown
                    // for this request.
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(UserBankCardModel result) {
                        initData(result);
                    }
                });
    }

    private void initData(UserBankCardModel result) {
        // Any code other than "200", or a reply with no data, leaves the fields untouched, so
        // whatever is already typed stays.
        if (TextUtils.isEmpty(result.getCode()) || !result.getCode().equals("200")) {
            return ;
        }
        UserBankCardModel.Data data = result.getData();
        if (data == null){
            return;
        }

        String bank_card = data.getBank_card();
        String opening_bank = data.getOpening_bank();
        String realname = data.getRealname();

        mEtRealUsername.setText(StringUtils.checkNull(realname));
        mEtBankNumber.setText(StringUtils.checkNull(bank_card));
        mEtBankName.setText(StringUtils.checkNull(opening_bank));
        // A null or empty opening_bank puts the cursor at 0. Otherwise it goes to the end of the
        // bank name.
        mEtBankName.setSelection(TextUtils.isEmpty(opening_bank)?0:opening_bank.length());

    }
}
