/*
 * Shows the user's gold balance and a grid of withdrawal amounts, and handles two server actions:
 * withdrawing a chosen amount and transferring gold into the balance. Each request builds a
 * parameter map, signs it with MD5Utils.getSignStr and sends the same values along with that
 * signature. RxJava runs each call on an io thread and delivers the result on the main thread.
 * onResume reloads the balance and the withdrawal options every time the screen returns. A grid
 * tap first checks for a bound bank card and then either submits the withdrawal or offers to bind
 * a card, while the button opens an amount dialog that validates the input before submitting a
 * transfer.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_PutOutAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.V2_PutOutGoldDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.UserBankCardModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.model.V2_PutOutGoldModel;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyGridView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_PutOutActivity extends BaseActivity {

    private static final String TAG = "V2_PutOutActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.grid_view_putout)
    MyGridView mGridViewHeader;

    private V2_PutOutAdapter mAdapter;

    /**
     * Loading here rather than in initViews refreshes the data after returning from the record
     * screen or the bank-card binding screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getData();
        getPutOutData();

    }

    /**
     * Fetches user info and shows its gold count as the balance. closeDialog runs on completion
     * and on error alike.
     */
    private void getData() {
        String token = getToken();
        String timestamp = getTimeStamp();
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", timestamp);
        map.put("device_type", "2");

        // The timestamp is read back from the map, so the value sent is exactly the one that went
        // into the signature.
        Network.getApiInterface()
                .getUserInfo(token, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(UserInfoModel result) {
                        initData(result);
                    }
                });

    }


    private void initData(UserInfoModel result) {
        // The label changes only for code "200" with non-null data, and any other response leaves
        // the previous text. Checking emptiness first keeps equals from being called on a null
        // code.
        if (!TextUtils.isEmpty(result.getCode())
                && result.getCode().equals("200")
                && result.getData() != null) {
            String user_balance = result.getData().getGolds();
            mTvBalance.setText("¥ " + user_balance);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_put_out;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_balance_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_mingxi:
                Intent intent = new Intent(mContext, V2_PutOutRecordActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {

        //设置列表
        mAdapter = new V2_PutOutAdapter(mContext);
        // The grid's items are the V2_PutOutGoldModel.Data entries loaded by getPutOutData. A tap
        // passes the tapped entry's price to the bank-card check.
        mGridViewHeader.setAdapter(mAdapter);
        mGridViewHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    V2_PutOutGoldModel.Data item = (V2_PutOutGoldModel.Data) mAdapter.getItem(position);

                    // The price is turned into its string form by concatenation, since the request
                    // fields are strings.
                    judgeBindBankCard("" + item.getPrice());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 提现列表数据
     */
    private void getPutOutData() {
        // Unlike the other requests, this one signs System.currentTimeMillis() rather than
        // getTimeStamp(). The same map value is the one sent with the call.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("device_type", "2");

        Network.getApiInterface()
                .getPutOutData(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_PutOutGoldModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(V2_PutOutGoldModel result) {
                        // Options are appended with addAll only on a "200" response that has data.
                        // onError is empty, so a failed load leaves the grid as it was.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200") && result.getData() != null) {
                            mAdapter.addAll(result.getData());
                        }
                    }
                });

    }

    /**
     * money is carried through the asynchronous card lookup to initData, so the withdrawal can be
     * submitted once the answer arrives.
     */
    private void judgeBindBankCard(String money) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getUserBankCardData(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserBankCardModel>() {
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
                        initData(result, money);
                    }
                });
    }

    private void initData(UserBankCardModel result, String money) {
        // The card counts as bound only when the code is "200", data is present and its bank_card
        // field is non-empty. Every other case opens the bind-card prompt; for example, code "200"
        // with an empty bank_card still shows the dialog.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")
                && result.getData() != null
                && !TextUtils.isEmpty(result.getData().getBank_card())
                ) {
            //已绑定银行卡
            doCommitPutOut(money);
        } else {
            //没绑定
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("请先绑定银行卡")
                    .setPositiveButton("绑卡", new DialogInterface.OnClickListener() {
                        // Opens BindBankCardActivity. When the user comes back, onResume reloads
                        // the balance and the options.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, BindBankCardActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Submits the withdrawal as a form body. The progress dialog shown here is closed in
     * onCompleted or onError.
     */
    private void doCommitPutOut(String price) {
        showDialog();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("price", price);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The form fields mirror the signed map. sign is added only to the form, because it is
        // computed from the map.
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("price", price);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface()
                .saveUserGoldsForward(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();

                        // Reloads the withdrawal options after the request completes. The balance
                        // is reloaded in onNext, and only on success.
                        getPutOutData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Success means code "200" alone. A snackbar reports it and getData
                        // refreshes the balance, while any other code shows the server's message.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "提现成功");
                            getData();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "现失败，请重试");
                        }
                    }
                });
    }

    @OnClick(R.id.btn_put_int)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_put_int:

                // Opens the transfer-in dialog with an empty tip line.
                inputForwardPrice("转入天天关注余额", "", "请输入金币数量");
                break;
        }
    }

    /**
     * 弹出框：转入金币
     */
    private void inputForwardPrice(String title, String titleTip,
                                   String inputHint) {
        V2_PutOutGoldDialog dialog = new V2_PutOutGoldDialog(mContext, mCoordinatorRoot);
        dialog.setTitle(title);
        dialog.setTitleTip(titleTip);
        dialog.setInputHint(inputHint);
        dialog.setOnClickTipDialogListener(new V2_PutOutGoldDialog.OnClickTipDialogListener() {

            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String text) {
                try {
                    if (!TextUtils.isEmpty(text)) {
                        // Accepts only whole multiples of 1000, read as a double. "3000" gives
                        // 3000.0 % 1000 = 0 and is submitted, while "2500" leaves 500 and keeps
                        // the dialog open with a warning. Non-numeric input throws
                        // NumberFormatException, which is caught and printed, so the dialog also
                        // stays open.
                        if (Double.parseDouble(text) % 1000 == 0) {

                            // The dialog is dismissed before the request is sent, so it is gone
                            // whatever the server answers.
                            dialog.dismiss();
                            doCommit(text);

                        } else {
                            SnackbarUtil.showSnackbarShort(mContext, "您好，金币数量必须是1000的整数倍");
                        }
                    } else {
                        SnackbarUtil.showSnackbarShort(mContext, "请输入金币数量");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dialog.show();

    }

    /**
     * 转入金币
     */
    private void doCommit(String golds) {
        // Sends the entered gold count with the same signed fields as query arguments. Unlike the
        // withdrawal, it shows no progress dialog, and its onError is empty.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("golds", golds);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("device_type", "2");

        Network.getApiInterface()
                .cashUserGolds(getUserId_2(), golds, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // On code "200" only the balance is refreshed; the withdrawal grid is
                            // not reloaded.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "转入成功");
                            //刷新数据
                            getData();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "转入失败，请重试");
                        }
                    }
                });
    }

}
