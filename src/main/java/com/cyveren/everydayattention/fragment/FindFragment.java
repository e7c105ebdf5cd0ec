/*
 * Hosts a set of shortcut entries under a toolbar: a code scanner, three web pages, a coupon list
 * and the V2_LargerMoney2Activity screen, which needs a login. onViewClicked routes each click by
 * view id. The scanner opens with request code 100, and onActivityResult reads the text it
 * returns. When that text marks a shop, the shop detail screen opens with its pay dialog shown.
 */
package com.cyveren.everydayattention.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.CouponFindListActivity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JsonData;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

public class FindFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_find, null);
        ButterKnife.bind(this, mView);

        initView();

        return mView;
    }

    private void initView() {
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
    }


    @OnClick({R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five, R.id.tv_larger_money})
    public void onViewClicked(View view) {
        // One Intent serves every case; each case sets its own target class and extras before
        // starting it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_one://扫一扫
                intent.setClass(mContext, CaptureActivity.class);
                // onActivityResult matches request code 100 to know that the result came from the
                // scanner.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_two://领取红包
                intent.setClass(mContext, H5DetailActivity.class);
                // The three web entries differ only in the title passed as h5_title_name; they all
                // pass the same h5_url.
                intent.putExtra("h5_title_name", "领取红包");
                intent.putExtra("h5_url", "http://www.pc6.com/az/217188.html");
                startActivity(intent);
                break;
            case R.id.tv_three://欢乐抽奖
                intent.setClass(mContext, H5DetailActivity.class);
                intent.putExtra("h5_title_name", "欢乐抽奖");
                intent.putExtra("h5_url", "http://www.pc6.com/az/217188.html");
                startActivity(intent);
                break;
            case R.id.tv_four://超值抢购
                intent.setClass(mContext, H5DetailActivity.class);
                intent.putExtra("h5_title_name", "超值抢购");
                intent.putExtra("h5_url", "http://www.pc6.com/az/217188.html");
                startActivity(intent);
                break;
            case R.id.tv_five://优惠券列表
                intent.setClass(mContext, CouponFindListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_larger_money://未登录先跳转登录
                // A user who is not logged in is sent to the login screen. The method then
                // returns, so this click never opens the target screen.
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                intent.setClass(mContext, V2_LargerMoney2Activity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * 扫码事件处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomLog.i("TAG", "onActivityResult方法执行了onActivityResult方法执行了");

        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    Bundle bundle = data.getExtras();
                    // The capture screen returns the scanned text under the "result" extra.
                    String scanResult = bundle.getString("result");
                    CustomLog.e("TAG", "扫描到的内容:" + scanResult);
                    // Non-empty text is parsed with JsonData. Only a search_type of "1" (a shop)
                    // leads anywhere; any other type does nothing and shows no message.
                    if (!TextUtils.isEmpty(scanResult)) {
                        JsonData jsonData = JsonData.create(scanResult);
                        String search_type = jsonData.optString("search_type");
                        if (!TextUtils.isEmpty(search_type) && search_type.equals("1")) {
                            //店铺
                            String search_id = jsonData.optString("search_id");
                            Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                            // search_id is passed as shop_id, and show_pay_dialog is set to true
                            // so the shop screen opens with its payment dialog.
                            intent.putExtra("shop_id", search_id);
                            intent.putExtra("show_pay_dialog", true);
                            startActivity(intent);
                        }


                    } else {
                        // This message appears only for empty scan text. The host activity must be
                        // a MainActivity, whose parent view anchors the snackbar.
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "无效二维码");
                    }


                    break;
                default:
                    break;
            }
        }
    }


}
