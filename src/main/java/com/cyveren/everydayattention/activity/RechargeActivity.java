/*
 * Top-up screen where the user picks WeChat Pay or Alipay, enters an amount and starts a payment
 * through the base pay activity. Clicking either pay row swaps the two check icons and records the
 * choice in mPayWay. The pay button checks the amount, builds a signed form and hands it to
 * startWXPay or starAliPay. WeChat results arrive as an EventBus event in onEventMainThread, which
 * is why the activity registers in initView and unregisters in onDestroy. Alipay results arrive as
 * a Message to mHandler, and both paths call showSuccessTip with the entered amount on success.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BasePayActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.utils.MoneyUtils;
import com.cyveren.everydayattention.utils.PayResult;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Top-up screen.
 */
public class RechargeActivity extends BasePayActivity {

	private static final String TAG = "RechargeActivity";

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.coordinator_root)
	CoordinatorLayout mCoordinatorRoot;
	@BindView(R.id.et_account)
	EditText mEtAccount;
	@BindView(R.id.img_status_wechatpay)
	ImageView mImgStatusWeChatPay;
	@BindView(R.id.img_status_alipay)
	ImageView mImgStatusAliPay;
	/**
	 * Pay way: 1 WeChat Pay, 2 Alipay
	 */
	private int mPayWay = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_recharge;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		initView();
	}

	private void initView() {

		// Registration has to happen before any payment starts, or the WeChat result event would
		// have no subscriber here; onDestroy undoes it.
		EventBus.getDefault().register(this);

		MoneyUtils.setPricePoint(mEtAccount);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		// Shows the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected by
		// finishing the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SystemBarHelper.immersiveStatusBar(this);
		SystemBarHelper.setHeightAndPadding(this, mToolbar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each pay row click sets one icon to selected and the other to unselected, so only one method
	 * shows as chosen, and mPayWay is set to the matching 1 or 2.
	 */
	@OnClick({R.id.rlayout_pay_wechat, R.id.rlayout_pay_alipay, R.id.btn_pay})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.rlayout_pay_wechat:
				//select WeChat Pay
				mImgStatusAliPay.setImageResource(R.drawable.icon_weixuanze);
				mImgStatusWeChatPay.setImageResource(R.drawable.icon_xuanze);
				mPayWay = 1;
				break;
			case R.id.rlayout_pay_alipay:
				//select Alipay
				mImgStatusAliPay.setImageResource(R.drawable.icon_xuanze);
				mImgStatusWeChatPay.setImageResource(R.drawable.icon_weixuanze);
				mPayWay = 2;
				break;
			case R.id.btn_pay:
				hideSoftKeyBoard();
				startPay(mPayWay);
				break;
			default:
				break;
		}
	}

	/**
	 * type is mPayWay: 1 goes to WeChat and any other value goes to Alipay. The trimmed amount is
	 * checked first: empty text or a value below 100 shows a snackbar and nothing is sent, so
	 * "99.5" is rejected and "100" passes.
	 */
	private void startPay(int type) {
		String money=mEtAccount.getText().toString().trim();
		if (TextUtils.isEmpty(money)){
			SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d");
		}else if (Double.parseDouble(money) < 100) {
			SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "\u5145\u503c\u91d1\u989d\u4e0d\u80fd\u4f4e\u4e8e100\u5143");
		}else {

			// On the Alipay path this dialog is closed by mHandler once the result message
			// arrives.
			showDialog();
			// the signed map and the form carry the same fields
			if (type==1){
				Map<String, String> map = new HashMap<>();
				map.put("type", "1");
				map.put("user_id", getUserId_2());
				map.put("subject", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				map.put("body", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				map.put("total_amount", money);
				map.put("appid", "YOUR_APP_ID");
				map.put("timestamp", getTimeStamp());
				map.put("device_type", "2");
				FormBody.Builder params = new FormBody.Builder();
				params.add("type", "1");
				params.add("user_id", getUserId_2());
				params.add("subject", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				params.add("body", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				params.add("total_amount", money);
				params.add("appid", "YOUR_APP_ID");
				// The form reuses the map's timestamp instead of calling getTimeStamp again, so
				// the signed value and the sent value cannot differ.
				params.add("timestamp", map.get("timestamp"));
				params.add("device_type", "2");
				// sign is computed from the map alone, which holds the other eight form fields, so
				// any field added to or changed in the form must be changed in the map too.
				params.add("sign", MD5Utils.getSignStr(map));
				startWXPay(mCoordinatorRoot, params);
			}else {

				// Builds the same eight fields and sign as the WeChat branch; only the call
				// differs, with mHandler passed so the result comes back as a message.
				Map<String, String> map = new HashMap<>();
				map.put("type", "1");
				map.put("user_id", getUserId_2());
				map.put("subject", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				map.put("body", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				map.put("total_amount", money);
				map.put("appid", "YOUR_APP_ID");
				map.put("timestamp", getTimeStamp());
				map.put("device_type", "2");
				FormBody.Builder params = new FormBody.Builder();
				params.add("type", "1");
				params.add("user_id", getUserId_2());
				params.add("subject", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				params.add("body", "\u5929\u5929\u5173\u6ce8\u5145\u503c");
				params.add("total_amount", money);
				params.add("appid", "YOUR_APP_ID");
				params.add("timestamp", map.get("timestamp"));
				params.add("device_type", "2");
				params.add("sign", MD5Utils.getSignStr(map));
				starAliPay(mHandler, mCoordinatorRoot, params);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the register in initView so the bus stops delivering pay events to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Global callback for the WeChat Pay result
	 *
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(Event<Integer> event) {

		// Only EVENT_PAY_TYPE events are handled. The integer extra picks the text: 0, -1, -2 and
		// 800 each have their own message, any other code gets a generic one, and only code 0 also
		// calls showSuccessTip.
		if (event.getEventType() == EventType.EVENT_PAY_TYPE) {
			String payResult="";
           int code=event.getExtraData();
			if (code == 0) {
				payResult="\u652f\u4ed8\u6210\u529f";

			} else if (code == -1) {
				payResult="\u652f\u4ed8\u5931\u8d25";
			} else if (code == -2) {
				payResult="\u53d6\u6d88\u652f\u4ed8";
			} else if (code == 800) {
				payResult="\u5546\u6237\u8ba2\u5355\u53f7\u91cd\u590d\u6216\u53d1\u751f\u9519\u8bef";
			}else {
				payResult="\u5f02\u5e38\u652f\u4ed8\u5931\u8d25";
			}

			SnackbarUtil.showSnackbarShort(mCoordinatorRoot, payResult);
			if (code == 0) {
				// The amount is read from the field again when the result arrives, so it shows
				// whatever the box holds at that moment.
				showSuccessTip(mEtAccount.getText().toString().trim());
			}

		}
	}
	/**
	 * Handles the Alipay result
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// SDK_PAY_FLAG carries the Alipay result map in msg.obj. Other values do nothing
					// but close the dialog.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);

					@SuppressWarnings("unused")
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// "9000" means the payment succeeded
					if (TextUtils.equals(resultStatus, "9000")) {
						showSuccessTip(mEtAccount.getText().toString().trim());
					} else {
						// Every status other than the success code gets this same toast.
						Toast.makeText(mContext, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
					}
					break;
				}

				default:
					break;
			}

			// Runs after the switch for every message, closing the dialog that startPay opened
			// before the Alipay call.
			closeDialog();
		}
	};
}
