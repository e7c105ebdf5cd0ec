/*
 * Shows the user's account balance and starts top-up and withdrawal requests. Each time the screen
 * resumes, getData fetches the user's info, and initData(UserInfoModel) prints the balance and
 * shows the withdraw button only for certain user types. Tapping withdraw first fetches bank card
 * data. If a card is bound, a period dialog picks type 1 or 2, an amount dialog collects the
 * price, and doCommit posts the request, refreshing the balance on success. Each request is signed
 * with MD5Utils.getSignStr over a map that holds the same fields being sent.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.InputMoneyDialog;
import com.cyveren.everydayattention.dialog.PutForwardDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.UserBankCardModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountBalanceActivity extends BaseActivity {

    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    /**
     * Made visible only for user types "2" and "5"; see initData(UserInfoModel).
     */
    @BindView(R.id.btn_put_forward)
    Button mBtnPutForward;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_balance;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }
    /**
     * Fetching here rather than in initViews refreshes the balance every time the screen comes
     * back to the front, for example after the recharge, bind-card or detail screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void getData(){

        // The map mirrors the query parameters so the sign covers exactly what is sent; the
        // timestamp is read back from the map so the signed value and the sent value match.
        Map<String, String> map = new HashMap<>();
        map.put("token",getToken());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");


        Network.getApiInterface()
                .getUserInfo(getToken(),"YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    // closeDialog runs on both completion and error, so a failed fetch leaves the
                    // balance text as it was and shows no message.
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

    /**
     * Changes the views only when code is "200" and data is present; any other reply leaves them
     * untouched. Example: balance "12.50" shows as "¥ 12.50"; user type "5" shows the withdraw
     * button, while "3" or an empty type hides it.
     */
    private void initData(UserInfoModel result) {
        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
            if(result.getData()!=null){
                String user_balance=result.getData().getBalance();
                mTvBalance.setText("¥ "+user_balance);
                String mUserType=StringUtils.checkNull(result.getData().getUser_type());
                if(!TextUtils.isEmpty(mUserType)){
                    if(mUserType.equals("2")||mUserType.equals("5")){
                        mBtnPutForward.setVisibility(View.VISIBLE);
                    }else{
                        mBtnPutForward.setVisibility(View.GONE);
                    }
                }else{
                    mBtnPutForward.setVisibility(View.GONE);
                }
            }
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

    /**
     * Configure menu item on the click event
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the screen and the detail item opens ConsumptionDetailActivity; both cases
        // still fall through to the superclass handler.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_mingxi:
                Intent intent = new Intent(mContext, ConsumptionDetailActivity.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recharge opens V2_RechargeActivity directly, while withdrawal goes through the bank card
     * check first.
     */
    @OnClick({R.id.btn_recharge, R.id.btn_put_forward})
    public void onViewClicked(View view) {
        Intent intent=new Intent();
        switch (view.getId()) {
            case R.id.btn_recharge:
                intent.setClass(mContext, V2_RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_put_forward:
                judgeBindBankCard();
                break;
        }
    }
    /**
     * Asks the server for the user's bank card. Unlike getData, it identifies the user by
     * getUserId_2 instead of the token, and the map again carries the signed fields. A network
     * error only closes the dialog, so the tap then shows nothing further.
     */
    private void judgeBindBankCard(){

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");
        Network.getApiInterface()
                .getUserBankCardData(getUserId_2(),"YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map))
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
                        initData(result);
                    }
                });
    }
    /**
     * Overload for the bank card reply. Withdrawal continues only if code is "200", data exists
     * and bank_card is non-empty. Any other reply opens an alert asking the user to bind a card
     * first. Its positive button opens BindBankCardActivity and its negative button only dismisses
     * the alert.
     */
    private void initData(UserBankCardModel result) {
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")
                && result.getData()!=null&&!TextUtils.isEmpty(result.getData().getBank_card())) {
            selectForwardTime();
        }else{

            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("请先绑定银行卡")
                    .setPositiveButton("绑卡", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent=new Intent();
                            intent.setClass(mContext, BindBankCardActivity.class);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }
    /**
     * Shows the withdrawal period dialog: the 36-hour choice maps to type 2 and the 12-hour choice
     * to type 1, and doCommit later sends that value as the type field.
     */
    private void selectForwardTime(){

        PutForwardDialog mDialog=new PutForwardDialog(mContext);
        mDialog.setOnClickListener(new PutForwardDialog.OnClickListener() {
            @Override
            public void Select36Hour() {
                inputForwardPrice(2);
            }
            @Override
            public void Select12Hour() {
                inputForwardPrice(1);
            }

        });
        // Gives the dialog window the menu animation style, a y offset equal to the display
        // height, full parent width and content height, then applies these attributes before
        // showing it.
        Window mWindow = mDialog.getWindow();
        mWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams mWl = mWindow.getAttributes();
        mWl.x = 0;
        mWl.y = getWindowManager().getDefaultDisplay().getHeight();
        mWl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        mWl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        mDialog.onWindowAttributesChanged(mWl);
        // 设置点击外围解散
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }
    /**
     * type is final because the listener captures it. The right button dismisses the amount dialog
     * before committing, so it is already gone when doCommit shows the progress dialog.
     */
    private void inputForwardPrice(final int type){
        final InputMoneyDialog dialog = new InputMoneyDialog(mContext, mCoordinatorRoot);
        dialog.setType(type);
        dialog.setOnClickTipDialogListener(new InputMoneyDialog.OnClickTipDialogListener() {
            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String price) {
                dialog.dismiss();
                doCommit(type,price);
            }
        });
        dialog.show();
    }
    /**
     * Posts the withdrawal as a form body holding the same six fields as the map plus sign. The
     * sign is computed over the map, so it never covers itself. Example: type 1 with price "100"
     * sends type "1" and price "100".
     */
    private void doCommit(final int type,String price){
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("price",price);
        map.put("type", ""+type);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("price",price);
        params.add("type", ""+type);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp",map.get("timestamp"));
        params.add("device_type","2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface()
                .saveUserForward(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Unlike the two lookups, a failed submission tells the user to retry.
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"申请失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // On code "200" the balance is fetched again through getData. Any other
                        // code passes both the server msg and the generic failure text to
                        // SnackbarUtil.
                        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"申请成功");
                            getData();
                        }else{
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"申请失败，请重试");
                        }
                    }
                });

    }
}
