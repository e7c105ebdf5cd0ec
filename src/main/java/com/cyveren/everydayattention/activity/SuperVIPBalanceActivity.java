/*
 * Shows the user's promotion-earnings balance and lets them move it out in two ways: a transfer
 * into the app balance or a withdrawal to a bank card. Each return to the screen reloads the
 * balance, which also fills mStr with the withdrawal rule text later shown in the withdraw dialog.
 * A withdrawal first checks for a bound card and then opens the amount dialog, while a transfer
 * opens the dialog directly. Both paths post a signed form and reload the balance on success.
 * Every request is built from a parameter map whose sign value is computed from the same fields
 * that are sent.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.InputMoneyRecommendDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.UserBankCardModel;
import com.cyveren.everydayattention.model.UserRecommendBalanceModel;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 超级VIP推广收益余额
 */
public class SuperVIPBalanceActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.tv_ruler)
    TextView mTvRuler;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    /**
     * Rule text built from the last successful balance response and used as the tip of the
     * withdraw dialog. It stays empty until a balance response with code "200" arrives, so a
     * withdraw opened before that shows no tip.
     */
    private String mStr = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_vip_balance;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initViews refreshes the balance each time the screen comes
        // back to the front, for example after binding a card or viewing the detail list.
        getData();
    }

    private void getData() {
        // The map holds exactly the fields passed as arguments below, so the sign computed from it
        // covers what is sent.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is read once and reused through map.get below, so the sent value equals
        // the signed value; a second getTimeStamp call could differ.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network
                .getApiInterface()
                .getUserExtensionPrice(
                        getUserId_2(),
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserRecommendBalanceModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are not reported; the labels keep whatever they showed before.
                        closeDialog();
                    }

                    @Override
                    public void onNext(UserRecommendBalanceModel result) {
                        initData(result);
                    }
                });
    }

    /**
     * Fills the balance and rule labels only when the code is "200" and data is present; any other
     * response leaves the views and mStr unchanged. Java picks this overload or the bank-card one
     * by argument type.
     */
    private void initData(UserRecommendBalanceModel result) {
        if (!TextUtils.isEmpty(result.getCode())
                &&
                result.getCode().equals("200")
                &&
                result.getData() != null) {
            UserRecommendBalanceModel.Data data = result.getData();
            String user_balance = data.getExtension_price();
            mTvBalance.setText("¥ " + user_balance);
            String cash_deduction =data.getCash_deduction();
            String full_price = data.getFull_price();
            // Example: full_price "100" and cash_deduction "5" put a threshold of 100 and a fee of
            // 5% into both strings; the values are inserted as received, without parsing.
            mStr = "推广费满" + full_price + "元可提现；提现手续费" + cash_deduction + "%";
            mTvRuler.setText("满" + full_price + "元可提现，提现手续费" + cash_deduction + "%");
        }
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
            // Opens the earnings detail list screen.
            case R.id.action_mingxi:
                Intent intent = new Intent(mContext, SuperVIPRecommendMoney1Activity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.btn_put_forward, R.id.btn_put_int})
    public void onViewClicked(View view) {
        // Withdraw must pass the bank-card check before the amount dialog opens. Transfer opens
        // the dialog at once, with type 1 and an empty tip.
        switch (view.getId()) {
            case R.id.btn_put_forward:
                judgeBindBankCard();
                break;
            case R.id.btn_put_int:
                inputForwardPrice(1, "转入天天关注余额", "");
                break;
        }
    }

    /**
     * 判断是否绑定了银行卡
     */
    private void judgeBindBankCard() {
        // Fetches the user's card data; the amount dialog only opens after the response arrives,
        // in initData(UserBankCardModel).
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network
                .getApiInterface()
                .getUserBankCardData(
                        getUserId_2(),
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserBankCardModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the request fails, neither the amount dialog nor the bind prompt
                        // appears.
                        closeDialog();
                    }

                    @Override
                    public void onNext(UserBankCardModel result) {
                        initData(result);
                    }
                });

    }

    /**
     * A card counts as bound only if the code is "200", data is present and bank_card is
     * non-empty. A failed code, missing data or a blank card all lead to the bind prompt.
     */
    private void initData(UserBankCardModel result) {
        if (!TextUtils.isEmpty(result.getCode())
                &&
                result.getCode().equals("200")
                &&
                result.getData() != null
                &&
                !TextUtils.isEmpty(result.getData().getBank_card())) {
            // Type 2 routes the entered amount to doCommit2, and mStr supplies the rule text as
            // the dialog tip.
            inputForwardPrice(2, "提现", mStr);
        } else {
            // The positive button opens BindBankCardActivity, and the balance reloads through
            // onResume when the user returns. The negative button only closes the prompt.
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("请先绑定银行卡")
                    .setPositiveButton("绑卡", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, BindBankCardActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * @param mSelectType 类型 1-转入天天关注余额  2-提现
     * @param title
     * @param titleTip
     */
    private void inputForwardPrice(final int mSelectType, String title, String titleTip) {
        // mSelectType picks the submit call: 1 goes to doCommit1 (transfer), and any other value
        // goes to doCommit2 (withdraw). The dialog is final so the listener can dismiss it.
        final InputMoneyRecommendDialog dialog = new InputMoneyRecommendDialog(mContext, mCoordinatorRoot);
        dialog.setTitle(title);
        dialog.setTitleTip(titleTip);
        dialog.setOnClickTipDialogListener(new InputMoneyRecommendDialog.OnClickTipDialogListener() {
            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String text) {
                // Empty input keeps the dialog open and shows a prompt. Any other text is passed
                // on unchanged, with no numeric check here.
                if (!TextUtils.isEmpty(text)) {
                    dialog.dismiss();
                    if (mSelectType == 1) {
                        doCommit1(text);
                    } else {
                        doCommit2(text);
                    }
                } else {
                    SnackbarUtil.showSnackbarShort(mContext, "请输入提现金额");
                }
            }
        });
        dialog.show();
    }

    /**
     * 提现
     */
    private void doCommit2(String text) {
        showDialog();
        // price is put in both the signed map and the form, so the sign covers the amount as well.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("price", text);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("price", text);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        // The form carries the same five fields as the map plus sign, with the timestamp taken
        // from the map so it matches the signed one.
        params.add("sign", MD5Utils.getSignStr(map));

        Network
                .getApiInterface()
                .saveUserForwardRecommend(params.build())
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "提现失败，请重试");
                        // After a failed withdraw the balance is reloaded, so the label shows the
                        // server's current value.
                        getData();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode())
                                &&
                                result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "提现成功");
                            getData();
                        } else {
                            // A non-"200" reply passes the server's msg together with a retry
                            // message to SnackbarUtil; the balance is not reloaded on this path.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "提现失败，请重试");
                        }
                    }
                });
    }

    /**
     * 转入天天关注余额
     */
    private void doCommit1(String text) {
        // Builds the same request as doCommit2 but sends it to updateUserBalanceRecommend. On
        // error only a message is shown and the balance is not reloaded.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("price", text);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("price", text);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Network
                .getApiInterface()
                .updateUserBalanceRecommend(params.build())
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "转入失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode())
                                &&
                                result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "转入成功");
                            getData();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "转入失败，请重试");
                        }
                    }
                });
    }
}
