/*
 * Runs a recharge screen where the user picks an amount from a fixed grid of tiers, picks a
 * payment channel and starts a signed payment request. Tapping a tier writes its amount into
 * mEtAccount, and that text is what startPay sends as total_amount and what the success tip later
 * shows. mPayWay chooses which BasePayActivity starter receives the form: startWXPay, or
 * starAliPay with mHandler. Results come back on two paths, an SDK_PAY_FLAG message to mHandler
 * and an EVENT_PAY_TYPE event over EventBus. EventBus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.cyveren.everydayattention.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_RechargeAdapter;
import com.cyveren.everydayattention.base.BasePayActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.V2_RechargeModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.PayResult;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Describe:充值
 */
public class V2_RechargeActivity extends BasePayActivity {
    private static final String TAG = "V2_RechargeActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.grid_view_putout)
    MyGridView mGridViewHeader;
    @BindView(R.id.et_account)
    TextView mEtAccount;
    @BindView(R.id.img_status_alipay)
    ImageView mImgStatusAliPay;
    @BindView(R.id.img_status_wechatpay)
    ImageView mImgStatusWeChatPay;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Holds the tier rows and their checked flags, which the grid click listener rewrites.
     */
    private V2_RechargeAdapter mAdapter;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The SDK_PAY_FLAG payload is the raw result map. PayResult reads resultStatus out of
                // it.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // The tip uses whatever the amount field holds when the result arrives,
                        // not a value saved when the payment started.
                        showSuccessTip(mEtAccount.getText().toString().trim());
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
            // Sits outside the switch, so the dialog opened in startPay closes for any message,
            // including unrecognised what values.
            closeDialog();
        }
    };
    /**
     * 1 sends the pay button down the startWXPay branch and any other value down the Alipay
     * branch; the default of 1 applies until a channel row is tapped.
     */
    private int mPayWay = 1;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_recharge;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initView();
    }

    private void initView() {

        // Must be registered before a payment result is posted, or onEventMainThread never sees
        // it.
        EventBus.getDefault().register(this);

        mAdapter = new V2_RechargeAdapter(mContext);
        mGridViewHeader.setAdapter(mAdapter);
        mGridViewHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every row is unchecked first and then only the tapped row is checked, so at most
                // one tier shows as selected after notifyDataSetChanged.
                List<V2_RechargeModel.Data> mList = mAdapter.getAllData();
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setCheck(false);
                }

                mList.get(position).setCheck(true);

                mAdapter.notifyDataSetChanged();

                String text = mList.get(position).getTitleTop();
                // For example, tapping the second row puts "200" in the field, and startPay then
                // sends "200" as total_amount.
                mEtAccount.setText(text);
            }
        });

        // The first constructor argument is the amount that getTitleTop returns on click, and
        // every tier starts unchecked.
        List<V2_RechargeModel.Data> list = new ArrayList<>();
        list.add(new V2_RechargeModel.Data("100", "自动升级会员", false));
        list.add(new V2_RechargeModel.Data("200", "送金币1000枚", false));
        list.add(new V2_RechargeModel.Data("300", "送金币1600枚", false));
        list.add(new V2_RechargeModel.Data("500", "送金币3000枚", false));
        list.add(new V2_RechargeModel.Data("1000", "送金币10000枚", false));
        list.add(new V2_RechargeModel.Data("3000", "送金币50000枚", false));
        mAdapter.addAll(list);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just installed mToolbar, so getSupportActionBar returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Finishes the screen on the up arrow but still passes the item to the superclass.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The two channel rows swap the selected and unselected icons and set mPayWay, while the pay
     * button hides the keyboard before paying.
     */
    @OnClick({R.id.rlayout_pay_wechat, R.id.rlayout_pay_alipay, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_pay_wechat:
                mImgStatusAliPay.setImageResource(R.drawable.icon_weixuanze);
                mImgStatusWeChatPay.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 1;
                break;
            case R.id.rlayout_pay_alipay:
                mImgStatusAliPay.setImageResource(R.drawable.icon_xuanze);
                mImgStatusWeChatPay.setImageResource(R.drawable.icon_weixuanze);
                mPayWay = 2;
                break;
            case R.id.btn_pay:
                hideSoftKeyBoard();
                startPay(mPayWay);
                break;
        }
    }

    private void startPay(int type) {

        String text = mEtAccount.getText().toString().trim();
        // An empty amount stops here with a snackbar, before any dialog is shown or any request is
        // built.
        if (TextUtils.isEmpty(text)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请选择充值金额");
            return;
        }
        CustomLog.e(TAG, "充值金额：" + text);

        // This dialog is closed by mHandler on the Alipay path; nothing in this file closes it on
        // the EventBus path.
        showDialog();

        // Both branches build the same parameters, and only the starter that receives the form
        // differs.
        if (type == 1) {
            // Each field in this map must equal the matching form field, because the sign is
            // computed from the map, not from the form.
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("user_id", getUserId_2());
            map.put("subject", "天天关注充值");
            map.put("body", "天天关注充值");
            map.put("total_amount", text);
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            FormBody.Builder params = new FormBody.Builder();
            params.add("type", "1");
            params.add("user_id", getUserId_2());
            params.add("subject", "天天关注充值");
            params.add("body", "天天关注充值");
            params.add("total_amount", text);
            params.add("appid", "YOUR_APP_ID");
            // The timestamp is read back from the map instead of calling getTimeStamp again, so
            // the sent value matches the signed value.
            params.add("timestamp", map.get("timestamp"));
            params.add("device_type", "2");
            // The sign covers every map entry, and the map holds no sign key of its own.
            params.add("sign", MD5Utils.getSignStr(map));

            startWXPay(mCoordinatorRoot, params);
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("user_id", getUserId_2());
            map.put("subject", "天天关注充值");
            map.put("body", "天天关注充值");
            map.put("total_amount", text);
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            FormBody.Builder params = new FormBody.Builder();
            params.add("type", "1");
            params.add("user_id", getUserId_2());
            params.add("subject", "天天关注充值");
            params.add("body", "天天关注充值");
            params.add("total_amount", text);
            params.add("appid", "YOUR_APP_ID");
            params.add("timestamp", map.get("timestamp"));
            params.add("device_type", "2");
            params.add("sign", MD5Utils.getSignStr(map));

            // The Alipay outcome comes back through mHandler as an SDK_PAY_FLAG message.
            starAliPay(mHandler, mCoordinatorRoot, params);

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the bus drops this activity's subscriber once
        // the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {

        // Events of any other type are ignored.
        if (event.getEventType() == EventType.EVENT_PAY_TYPE) {

            int code = event.getExtraData().intValue();

            String tip;
            // Maps the result code to a tip: 0 is success, -1 failure, -2 cancelled and 800 a
            // duplicate or faulty order number; any other code, for example 5, falls to the
            // generic failure text.
            switch (code) {
                case 0://支付成功
                    tip = "支付成功";
                    break;
                case -1:
                    tip = "支付失败";
                    break;
                case -2:
                    tip = "取消支付";
                    break;
                case 800:
                    tip = "商户订单号重复或发生错误";
                    break;
                default:
                    tip = "异常支付失败";
                    break;
            }

            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, tip);
            // Only code 0 also shows the success tip with the current amount; every code gets the
            // snackbar first.
            if (code == 0) {

                showSuccessTip(mEtAccount.getText().toString().trim());
            }
        }

    }

}
