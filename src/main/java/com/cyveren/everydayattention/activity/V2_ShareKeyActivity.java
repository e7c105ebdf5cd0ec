/*
 * Reads the system clipboard each time the screen resumes, treats any non-empty text as a share
 * key, and asks the server for the matching product. A valid reply fills the image, name and price
 * and swaps the progress bar for the content layout. The confirm button then opens
 * GoodsDetail3Activity with the stored product id and key, and the cancel button just closes the
 * screen. The clipboard is emptied once a request ends, fails or is rejected, and also in
 * onDestroy while a request is still pending. mProductId and mShareKey are the state shared
 * between the reply handler and the confirm click.
 */
package com.cyveren.everydayattention.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.ProductDetailModel;
import com.cyveren.everydayattention.utils.ClipBoardUtil;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ImageLoadUtils;
import com.cyveren.everydayattention.utils.Preference;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_ShareKeyActivity extends FragmentActivity {

    private static final String TAG = "V2_ShareKeyActivity";

    /**
     * Passed to startNext as showOen. While it stays false, every clipboard text goes straight to
     * the network, with no comparison against the stored LOCAL_SHARE_KEY.
     */
    private boolean CHECK_LOCAL = false;

    private ImageView img_product;
    private TextView tv_product_name, tv_product_price;
    private Context mContext;
    /**
     * Both stay empty strings until judeaution runs. A confirm tap before then sends empty extras
     * to the detail screen.
     */
    private String mProductId = "", mShareKey = "";
    private ProgressBar progress;
    private LinearLayout llayout_root;
    /**
     * Holds only the latest request, because each resume that finds text starts a new one and
     * overwrites this reference. onDestroy can therefore cancel only that one.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_share_key);
        mContext = V2_ShareKeyActivity.this;
        img_product = (ImageView) findViewById(R.id.img_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        progress = (ProgressBar) findViewById(R.id.progress);
        llayout_root = (LinearLayout) findViewById(R.id.llayout_root);
        //取消按钮
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //进入商品详情
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomLog.e(TAG, "===商品点击===mProductId：" + mProductId + "\nmShareKey: " + mShareKey);
                // mContext is this activity, so the detail screen starts from here. finish()
                // afterwards keeps the dialog from reappearing on back.
                Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                intent.putExtra("goods_id", mProductId);
                intent.putExtra("SHARE_KEY", mShareKey);
                mContext.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 检测当前系统剪切板是否发生变化
     */
    @Override
    protected void onResume() {
        // Rechecks the clipboard on every resume, so coming back to the app with a newly copied
        // key triggers a new lookup.
        super.onResume();
        CustomLog.e(TAG, "===onResume===");
        //检测系统剪切板的内容
        getClipboardData();
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            // The cut-off reply would have cleared the clipboard.
            clearClipText();
        }
        super.onDestroy();
    }

    /**
     * 等窗口就绪后再读取粘贴板
     */
    private void getClipboardData() {
        // Queues the read on the decor view instead of reading inline, so getClipText runs after
        // the current resume pass has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                CustomLog.e(TAG, "===开始获取粘贴板的内容===");
                getClipText();
            }
        });
    }

    /**
     * 清空粘贴板的内容
     */
    private void clearClipText() {
        ClipBoardUtil.clear(getApplicationContext());
        CustomLog.e(TAG, "清空完成");
    }

    /**
     * 获取粘贴板内容
     */
    private void getClipText() {
        String pasteString = ClipBoardUtil.paste(getApplicationContext());
        CustomLog.e(TAG, "===粘贴板的内容===：" + pasteString);
        // An empty result and the literal four-letter text "null" are both treated as nothing
        // copied: the screen closes without a request, and the clipboard is left as it is.
        if (TextUtils.isEmpty(pasteString) || pasteString.equals("null")) {
            CustomLog.e(TAG, "===粘贴板的内容为空===关闭页面");
            finish();
        } else {
            CustomLog.e(TAG, "===粘贴板的内容不为空，开始下一步处理");
            startNext(pasteString, CHECK_LOCAL);
        }
    }

    /**
     * 请求网络获取商品详情
     *
     * @param pasteString
     * @param showOen
     */
    private void startNext(String pasteString, boolean showOen) {
        // With the check on, a key equal to the saved one closes the screen without a request or
        // clipboard clear. For example, saved "abc" and pasted "abc" closes it, while pasted "abd"
        // is saved first and then looked up.
        if (showOen) {
            String localShareKey = Preference.getString("LOCAL_SHARE_KEY");
            if (!TextUtils.isEmpty(localShareKey) && (localShareKey.equals(pasteString))) {
                CustomLog.e(TAG, "===口令和本地重复，关闭页面");
                finish();
            } else {
                CustomLog.e(TAG, "===口令和本地不重复，更新本地口令，开始进行网络请求===");
                Preference.putString("LOCAL_SHARE_KEY", pasteString);
                getProductData(pasteString);
            }
        } else {
            getProductData(pasteString);
            CustomLog.e(TAG, "===不做判断，直接进行网络请求");
        }
    }

    /**
     * 网络请求商品
     *
     * @param shareKey
     */
    private void getProductData(final String shareKey) {
        // The same values go into both the signing map and the call arguments. The timestamp is
        // read back from the map so the signed value matches the one sent.
        String asString = Preference.getString("USER_ID");
        Map<String, String> map = new HashMap<>();
        map.put("user_id", asString);
        map.put("share_key", shareKey);
        map.put("product_id", "0");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("device_type", "2");
        // The request runs on the IO scheduler, and results are delivered on the main thread so
        // initData can touch views directly.
        mSubscription = Network.getApiInterface().getProductDataByShareKey(asString, shareKey, "0", "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailModel>() {
                    @Override
                    public void onCompleted() {
                        CustomLog.e(TAG, "===网络请求结束onCompleted，清空粘贴板===");
                        // Runs after onNext on a successful stream. If initData already called
                        // clearAll, the clipboard is simply cleared a second time.
                        clearClipText();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure closes the screen without showing the
                        // product.
                        clearAll();
                    }

                    @Override
                    public void onNext(ProductDetailModel result) {
                        initData(shareKey,result);
                    }
                });
    }

    private void initData(String shareKey,ProductDetailModel data) {
        // A product is shown only when the code is exactly "200", data is non-null and product_id
        // is non-empty. Every other branch clears the clipboard and finishes.
        if (!TextUtils.isEmpty(data.getCode()) && data.getCode().equals("200")) {
            if (data.getData() != null) {
                ProductDetailModel.Data productBean = data.getData();
                String product_id = productBean.getProduct_id();
                String bg_img_url = productBean.getBg_img_url();
                String product_name = productBean.getProduct_name();
                double product_price = productBean.getProduct_price();
                if (!TextUtils.isEmpty(product_id)) {
                    judeaution(shareKey,product_id, bg_img_url, product_name, product_price);
                } else {
                    clearAll();
                }
            } else {
                clearAll();
            }
        } else {
            clearAll();
        }
    }

    /**
     * 错误提示发生，清空粘贴板并关闭页面
     */
    private void clearAll() {
        // Shared exit for every failure path: the clipboard is emptied so the same text will not
        // trigger the lookup again on the next resume.
        CustomLog.e(TAG, "===网络请求异常，清空粘贴板并关闭页面===");
        clearClipText();
        finish();
    }

    /**
     * 显示商品
     *
     * @param shareKey
     * @param product_id
     * @param imgUrl
     * @param title
     * @param price
     */
    private void judeaution(String shareKey,String product_id, String imgUrl, String title, double price) {
        CustomLog.e(TAG, "===网络请求正常，更新UI显示页面===");
        ImageLoadUtils.loadPicsso(mContext, imgUrl, img_product);
        tv_product_name.setText(title);
        // Java's double-to-string conversion decides the format: 12.5 shows as "¥ 12.5" and 12
        // shows as "¥ 12.0".
        tv_product_price.setText("¥ " + price);
        // Stored only here, which is what gives the confirm button a real product id and key to
        // pass on.
        mProductId = product_id;
        mShareKey = shareKey;
        progress.setVisibility(View.GONE);
        llayout_root.setVisibility(View.VISIBLE);
    }
}
