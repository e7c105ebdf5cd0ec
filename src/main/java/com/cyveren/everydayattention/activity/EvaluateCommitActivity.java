/*
 * Shows one review row for each product passed in the launching Intent and submits every row's
 * rating, text and pictures in one signed form request. initViews reads the order id and product
 * list from the Intent extras, then getData inflates a row per product. Each row's listeners write
 * the star count and text straight back into that row's ProductList object, so mAllList is both
 * the display source and the store of the user's input. The save click turns mAllList into a JSON
 * array, and saveUserEvaluate signs and posts it, reporting the server's answer in a snackbar.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.PictureAddAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @描述 产品评论页
 */
@Deprecated
public class EvaluateCommitActivity extends BaseActivity {
    /**
     * Tag for the per-product log line written when the save button builds the JSON.
     */
    private static final String TAG = "EvaluateCommitActivity";


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.llayout_evaluate_root)
    LinearLayout mLlayoutEvaluateRoot;

    //订单id
    private String mOrderId = "";
    /**
     * Intent extra keys: callers must put the order id string and a Serializable list of
     * EvaluateCommitEntity.ProductList under these names.
     */
    public static final String M_ORDER_ID = "order_id";
    public static final String M_PRODUCT_LIST = "product_list";
    /**
     * Read by getData to build the rows, mutated by the row listeners, and read again by
     * onViewClicked, so all three see the same item objects.
     */
    List<EvaluateCommitEntity.ProductList> mAllList;
    /**
     * One adapter per row, appended in the same order as mAllList, so index i here belongs to
     * product i.
     */
    private List<PictureAddAdapter> pictureAddAdapters = new ArrayList<>();
    /**
     * Set to the row index whose picture grid was last tapped.
     */
    private int mChildPosition = 0;//当前选中的child控件

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate_commit_2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent, replacing the "" default, and that
        // value is later sent as order_id.
        mOrderId = getIntent().getStringExtra(M_ORDER_ID);
        //将所有的商品赋值
        mAllList = (List<EvaluateCommitEntity.ProductList>) getIntent().getSerializableExtra(M_PRODUCT_LIST);
        // The product extra must be present, because getData calls size() on mAllList straight
        // away.
        getData();
    }

    /**
     * Turns a null or empty URL into the text "null", so Picasso is always handed a non-empty
     * path.
     */
    private String getStr(String str) {
        return TextUtils.isEmpty(str) ? "null" : str;
    }

    private void getData() {
        //清除所有view，以防出现问题
        mLlayoutEvaluateRoot.removeAllViews();
        for (int i = 0; i < mAllList.size(); i++) {
            // Final so the anonymous listeners below can capture it; each listener writes only
            // into its own product.
            final EvaluateCommitEntity.ProductList item = mAllList.get(i);
            View view = View.inflate(mContext, R.layout.item_evaluate_commit_root, null);
            ImageView img_goods_pic = (ImageView) view.findViewById(R.id.img_goods_pic);
            final ScaleRatingBar mRatingBarEvaluate = (ScaleRatingBar) view.findViewById(R.id.rating_bar_evaluate);
            final EditText mEtEvaluate = (EditText) view.findViewById(R.id.et_evaluate);
            TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView tv_goods_introduce = (TextView) view.findViewById(R.id.tv_goods_introduce);
            GridView grid_view_pic = (GridView) view.findViewById(R.id.grid_view_pic);

            Picasso.with(mContext).load(getStr(item.getBg_img_url())).into(img_goods_pic);

            tv_goods_name.setText(item.getProduct_name());
            tv_goods_introduce.setText(item.getProduct_introduce());

            //文字监听
            mEtEvaluate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit copies the whole current text into the item, so the item always
                    // holds what the box shows.
                    item.setmEvaluateTetx(mEtEvaluate.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            //星星监听
            mRatingBarEvaluate.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                    // The cast truncates, e.g. a rating of 3.5 is stored as 3.
                    item.setmStarCount((int) rating);
                }
            });
            //图片
            PictureAddAdapter addAdapter = new PictureAddAdapter(mContext);
            pictureAddAdapters.add(addAdapter);
            grid_view_pic.setAdapter(addAdapter);
            //图片监听
            final int finalI = i;
            grid_view_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row index is recorded; the tapped cell's position is not used.
                    mChildPosition = finalI;
                }
            });

            mLlayoutEvaluateRoot.addView(view);

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
    }

    @Override
    public void initToolbar() {
        //toolbar相关配置
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // Enabling the up arrow makes taps on it arrive as android.R.id.home in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // 生成json
                JSONArray jsonArray = new JSONArray();
                // Builds one JSON object per product, in list order.
                for (int i = 0; i < mAllList.size(); i++) {
                    EvaluateCommitEntity.ProductList item = mAllList.get(i);
                    CustomLog.i(TAG, "数据情况：" + item.toString());

                    List<String> mListStr = item.getmEvaluatePic();
                    String mPicStr = "";
                    // Prefixes every URL with a comma, e.g. ["a","b"] becomes ",a,b", which the
                    // replaceFirst below trims to "a,b"; an empty list stays "".
                    for (int j = 0; j < mListStr.size(); j++) {
                        mPicStr = mPicStr + "," + mListStr.get(j);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("level", item.getmStarCount());
                        jsonObject.put("content", item.getmEvaluateTetx());
                        jsonObject.put("product_id", item.getProduct_id());
                        jsonObject.put("image_urls", mPicStr.replaceFirst(",", ""));//此处用replaceFirst去掉第一个字符
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonArray.put(jsonObject);
                }
                //提交
                saveUserEvaluate(jsonArray);
                break;
        }
    }

    /**
     * The map and the form body carry the same six fields; the map is only used to compute the
     * sign, which is added to the body alone. The request runs on the io scheduler and its
     * callbacks on the main thread.
     */
    private void saveUserEvaluate(JSONArray jsonArray) {
        showDialog();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("evaluate_info", jsonArray.toString());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("user_id", getUserId_2());
        formBody.add("order_id", mOrderId);
        formBody.add("evaluate_info", jsonArray.toString());
        formBody.add("appid", "YOUR_APP_ID");
        // Reuses the timestamp already in the map so the signed value equals the sent one; a
        // second getTimeStamp call could differ.
        formBody.add("timestamp", map.get("timestamp"));
        formBody.add("device_type", "2");
        formBody.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface()
                .saveUserEvaluate(formBody.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is closed here and in onError, since the stream ends with one
                        // of the two.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "评价失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Success means the code is exactly "200"; the activity stays open either
                        // way.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "评价成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "评价失败，请重试");
                        }
                    }
                });
    }
}
