/*
 * Shows the user's consumption records as a paged list with pull-to-refresh and load-more.
 * initViews sets up the list and calls onRefresh, which clears the adapter and requests page 1.
 * Each later load-more requests the page held in the page field and then advances it. Every
 * request sends a parameter map signed by MD5Utils. The RxJava observer runs on the main thread
 * and appends rows, switches the footer to no-more when a page comes back empty, and pauses
 * loading on error so the same page can be retried.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.ConsumptionDetailAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.ConsumptionDetailModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消费明细 界面
 */
public class ConsumptionDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "ConsumptionDetailActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private ConsumptionDetailAdapter mAdapter;

    /**
     * Next page that onLoadMore will request. onRefresh fetches page 1 itself and then sets this
     * to 2, so the first load-more asks for page 2.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar()
    {
        mTvTitle_Name.setText("消费明细");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Home still falls through to super after finish(), so the base class also sees the event.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        initView();
    }

    private void initView(){
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider is 1 dp converted to pixels, drawn in the window background colour with no
        // left or right inset; setDrawLastItem also draws it under the final row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new ConsumptionDetailAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // This has to come after dealWithAdapter because onRefresh clears mAdapter and the
        // observer writes to it; calling it here loads the first page without waiting for a pull.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<ConsumptionDetailModel.Data> adapter){
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);

        // These footers are the ones the observer switches between: the load-more footer calls
        // onLoadMore, pauseMore shows the error footer, and stopMore shows the no-more footer.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

        // Adds a static 10 dp blank header in the window background colour as a gap above the
        // first row, so onBindView has nothing to update.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View itemView = new View(mContext);
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return itemView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    private void getProductCommentData(final int pageNumber){
        Map<String, String> map = new HashMap<>();
        // The signature covers exactly these keys, and the same values are passed one by one to
        // the API call. Any parameter added to the call must also be put here so the two stay in
        // step.
        map.put("user_id", getUserId_2());
        map.put("pageNumber", pageNumber+"");
        map.put("pageSize", "15");
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is read once into the map and reused through map.get below, so the signed
        // value and the sent value are the same string; two getTimeStamp calls could differ.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface().getConsumptionDetailData(getUserId_2(),pageNumber, 15, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ConsumptionDetailModel>() {
                    @Override
                    public void onCompleted() {
                        // RxJava ends a stream with either onCompleted or onError, so closing the
                        // dialog in both keeps it from staying open.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Rolls page back to the one that failed. For example, onLoadMore asks for
                        // page 3 and moves page to 4; if that call errors, page returns to 3, so
                        // resuming the paused footer retries page 3 instead of skipping it.
                        page = pageNumber;
                        mRecyclerViewMain.setRefreshing(false);
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(ConsumptionDetailModel result) {
                        // Only a "200" code changes the list; any other code adds nothing and
                        // leaves the footer as it was.
                        if(!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            // A null or empty page means there is no more data, so the footer
                            // switches to no-more and onLoadMore stops firing.
                            if(result.getData() != null && result.getData().size() > 0){
                                mAdapter.addAll(result.getData());
                            }else {
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh(){
        // Clearing first makes page 1 replace the old rows instead of being appended after them.
        mAdapter.clear();
        getProductCommentData(1);
        page = 2;
    }

    @Override
    public void onLoadMore(){
        getProductCommentData(page);
        page++;
    }
}
