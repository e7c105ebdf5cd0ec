/*
 * Runs the keyword search entry screen, showing locally stored search history and server-supplied
 * hot keywords as two tag flows. A search typed and submitted, or a tag tapped in either flow,
 * first records the keyword through addOne and then opens V2_SearchDetailActivity with
 * "search_text" and the sys act id that came in on the launching intent. History is read from
 * HistoryRecordTableHelper on every onResume, so keywords added before leaving appear on return,
 * while the hot list is fetched once from initViews. Clearing history asks for confirmation,
 * empties the table and then hides the history section.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_HotSearchModel;
import com.cyveren.everydayattention.sqlite.HistoryRecordItem;
import com.cyveren.everydayattention.sqlite.HistoryRecordTableHelper;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_SearchRootActivity extends BaseActivity {

    private static final String TAG = "V2_SearchRootActivity";
    /**
     * Intent extra key that is read when the screen starts and passed on unchanged to every detail
     * screen opened from here.
     */
    public static final String M_SYS_ACT_ID = "sys_act_id";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.flowlayout_history)
    TagFlowLayout mFlowLayoutHistory;
    @BindView(R.id.flowlayout_hot)
    TagFlowLayout mFlowLayoutHot;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.llayout_history_root)
    LinearLayout llayout_history_root;
    /**
     * Overwritten in initViews by getStringExtra, which gives null when the extra is absent, so
     * the empty default does not survive that case.
     */
    private String mSysActId = "";

    /**
     * Re-created on demand in getAllData, addOne and the delete dialog whenever it is null.
     */
    private HistoryRecordTableHelper tableHelper;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mSysActId = getIntent().getStringExtra(M_SYS_ACT_ID);
        tableHelper = new HistoryRecordTableHelper(mContext);
        /**热门搜索*/
        getHotSearchData();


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
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 显示历史记录
     */
    private void initViewHistory(List<HistoryRecordItem> mListHistory) {
        // A new adapter is set on each call, so passing an empty list, as clearHistory does,
        // removes every history tag.
        mFlowLayoutHistory.setAdapter(new TagAdapter<HistoryRecordItem>(mListHistory) {
            @Override
            public View getView(FlowLayout parent, int position, HistoryRecordItem item) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.v2_item_search_history,
                        mFlowLayoutHistory, false);
                tv.setText(StringUtils.checkNull(item.getKey_word()));
                return tv;
            }
        });
        mFlowLayoutHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes the list most recently handed to the adapter, which is the
                // one loaded by the last getAllData.
                HistoryRecordItem carItem = (HistoryRecordItem) mFlowLayoutHistory.getAdapter().getItem(position);
                // Each tap adds a new history record with the current user name and time before
                // navigating.
                addOne(carItem.getKey_word());
                startActivity(new Intent(mContext, V2_SearchDetailActivity.class)
                        .putExtra("search_text", carItem.getKey_word())
                        .putExtra(M_SYS_ACT_ID, mSysActId));
                return true;
            }
        });
    }


    /**
     * Same layout and click handling as the history flow, but for server hot keywords; tapping one
     * also writes it into local history.
     */
    private void initViewHot(List<V2_HotSearchModel.Data> mListHistory) {
        mFlowLayoutHot.setAdapter(new TagAdapter<V2_HotSearchModel.Data>(mListHistory) {
            @Override
            public View getView(FlowLayout parent, int position, V2_HotSearchModel.Data item) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.v2_item_search_history,
                        mFlowLayoutHot, false);
                tv.setText(StringUtils.checkNull(item.getKey_word()));
                return tv;
            }
        });
        mFlowLayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                V2_HotSearchModel.Data carItem = (V2_HotSearchModel.Data) mFlowLayoutHot.getAdapter().getItem(position);
                addOne(carItem.getKey_word());
                startActivity(new Intent(mContext, V2_SearchDetailActivity.class)
                        .putExtra("search_text", carItem.getKey_word())
                        .putExtra(M_SYS_ACT_ID, mSysActId));
                return true;
            }
        });
    }

    @OnClick({R.id.tv_search, R.id.img_delete_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //搜索部分
            case R.id.tv_search:
                // Trimming first means whitespace-only input counts as empty and only shows the
                // snackbar, with nothing stored and no navigation.
                String str = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入商品名称");
                    return;
                }
                addOne(str);
                startActivity(new Intent(mContext, V2_SearchDetailActivity.class)
                        .putExtra("search_text", str)
                        .putExtra(M_SYS_ACT_ID, mSysActId));

                break;
            case R.id.img_delete_all:
                deleteAll();
                break;
        }
    }

    /**
     * 热门搜索
     */
    private void getHotSearchData() {
        // The signature is computed from this map, and the timestamp is read back with map.get so
        // the value sent matches the value signed rather than calling getTimeStamp a second time.
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getHotSearchData("YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_HotSearchModel>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog is dismissed on both completion and error; a failed
                        // request leaves the hot section as it was, with no message.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_HotSearchModel result) {
                        // Only code "200" with a non-empty data list rebuilds the hot tags; any
                        // other code, or null or empty data, leaves the hot flow unchanged.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200"))
                            if (result.getData() != null && result.getData().size() > 0
                                    ) {
                                /**展示布局*/
                                initViewHot(result.getData());
                            }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after initViews on first start and again on each return from the detail screen,
        // which is how keywords recorded by addOne become visible.
        getAllData();
    }

    /**
     * 获取历史搜索
     */
    private void getAllData() {
        if (tableHelper == null)
            tableHelper = new HistoryRecordTableHelper(mContext);
        // A null result and an empty list are treated the same way and both go to clearHistory.
        List<HistoryRecordItem> list = tableHelper.FindAll();
        if (list != null && list.size() > 0) {
            llayout_history_root.setVisibility(View.VISIBLE);
            initViewHistory(list);
        } else {
            //如果没有历史数据就清除
            clearHistory();
        }
    }

    /**
     * 添加
     */
    private void addOne(String keyWord) {
        if (tableHelper == null)
            tableHelper = new HistoryRecordTableHelper(mContext);
        HistoryRecordItem item = new HistoryRecordItem();
        item.setKey_word(keyWord);
        item.setUser_name(getUserName());
        item.setTime(getTimeStamp());
        // The boolean from AddOne is only logged; the visible history is not redrawn here and
        // catches up on the next onResume after the navigation that follows every call.
        CustomLog.e(TAG, tableHelper.AddOne(item) ? "添加成功" : "添加失败");
    }


    /**
     * 删除
     */
    private void deleteAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The builder's setCancelable(false) is overridden by setCancelable(true) on the created
        // dialog, so Back or an outside tap still dismisses it.
        builder.setMessage("是否删除全部历史搜索记录？")
                .setCancelable(false)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (tableHelper == null)
                            tableHelper = new HistoryRecordTableHelper(mContext);
                        boolean isDeleteSuccess = tableHelper.DeleteAll();
                        CustomLog.e(TAG, isDeleteSuccess ? "删除成功" : "删除失败");
                        // The visible list is cleared only when DeleteAll reports success; on
                        // failure the tags stay as they were.
                        if (isDeleteSuccess)
                            clearHistory();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }

    /**
     * An empty adapter plus GONE, so the history header is hidden along with the tags.
     */
    private void clearHistory() {
        List<HistoryRecordItem> list = new ArrayList<>();
        initViewHistory(list);
        llayout_history_root.setVisibility(View.GONE);
    }

}
