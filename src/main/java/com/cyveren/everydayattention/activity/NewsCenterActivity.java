/*
 * Shows the user's push-message list in a refreshable, pageable list, and marks a message as read
 * when it is tapped. A pull-to-refresh or the first load clears the adapter and asks for page 1.
 * The load-more footer then asks for pageNumber, which onRefresh, onLoadMore and the error path
 * keep in step. Tapping an order message opens its detail screen, and an unread one is reported to
 * the server. That row is redrawn only on a "200" reply.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.NewsCenterAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.NewsCenterModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类说明：消息中心
 */
public class NewsCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "NewsCenterActivity";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;

    /**
     * The next page that onLoadMore will request; onRefresh resets it to 2 because page 1 comes
     * from the refresh itself.
     */
    private int pageNumber;
    /**
     * Sent both as a request field and inside the signed parameter map, so the two values must
     * stay the same.
     */
    private int pageSize = 10;
    private NewsCenterAdapter mAdapter;
    private View mHeaderView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        // The toolbar's own title is cleared so that only the custom centred TextView shows text.
        mTvTitleName.setText("消息通知");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above, so these two lines
        // must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 得到被点击的item的itemId
        int id = item.getItemId();

        switch (id) {
            //返回键
            case android.R.id.home:
                // The home (up) arrow closes the screen, and the item still goes on to the
                // superclass handler.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initHeaderView();
        initView();
    }

    private void initHeaderView() {
        mHeaderView = View.inflate(mContext, R.layout.view_news_center_header, null);
        mHeaderView.findViewById(R.id.rlayout_order_news_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider uses the window background colour, is 1dp high and has no left or right
        // inset; setDrawLastItem also draws it under the final row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        // The adapter must exist before onRefresh below, because onRefresh clears it straight
        // away.
        mAdapter = new NewsCenterAdapter(mContext);

        dealWithAdapter(mAdapter);

        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<NewsCenterModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);

        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // The "more" footer reuses the no-more layout and registers this activity's onLoadMore as
        // the callback that fetches the next page.
        adapter.setMore(R.layout.view_no_more_layout, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsCenterModel.Data item = adapter.getItem(position);
                try {
                    int type = item.getType();
                    // Only type 1 (order messages) opens a detail screen; other types are just
                    // marked read in the finally block.
                    if (type == 1) {
                        Intent intent = new Intent(mContext, MyOrderDetail2Activity.class);
                        intent.putExtra("order_id", item.getOrder_id());
                        String user_type = item.getUser_type();
                        // user_type "1" to "4" maps to source_type 0 to 3. Any other value starts
                        // the activity without a source_type extra. A null user_type throws here;
                        // the catch prints the trace and the activity is not started.
                        if (user_type.equals("1")) {
                            intent.putExtra("source_type", 0);
                        } else if (user_type.equals("2")) {
                            intent.putExtra("source_type", 1);
                        } else if (user_type.equals("3")) {
                            intent.putExtra("source_type", 2);
                        } else if (user_type.equals("4")) {
                            intent.putExtra("source_type", 3);
                        }
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    //更改为已读
                    if (item.getIs_read() == 0){
                        // This runs in finally, so an unread message is reported as read even when
                        // opening the detail screen failed.
                        getPushNewsCount(item,position);

                    }
                }
            }
        });
    }

    private void getPushNewsCount(final NewsCenterModel.Data item, final int position) {
        Map<String, String> params = new HashMap<>();
        // The timestamp is put into the map once and read back from it when sending, so the signed
        // value and the sent value are the same.
        params.put("user_id", getUserId_2());
        params.put("push_id", item.getId());
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", getTimeStamp());
        params.put("device_type", "2");

        Network.getApiInterface().doUpdatePushStatus(getUserId_2(), item.getId(), "YOUR_APP_ID", params.get("timestamp"), "2", MD5Utils.getSignStr(params))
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
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Only a non-empty "200" code flips is_read to 1 and redraws that row. Any
                        // other reply, or an error, leaves the item shown as unread. The position
                        // is the one captured at tap time.
                        if (!TextUtils.isEmpty(result.getCode())) {
                            if (result.getCode().equals("200")) {
                                item.setIs_read(1);
                                mAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                });
    }

    private void getData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", getUserId_2());
        params.put("pageSize", "" + pageSize);
        // page is sent as-is. For example, refresh sends 1, and the first load-more sends 2.
        params.put("pageNumber", "" + page);
        params.put("appid", "YOUR_APP_ID");
        params.put("timestamp", getTimeStamp());
        params.put("device_type", "2");

        Network.getApiInterface().getPushRecordData(getUserId_2(), pageSize, page, "YOUR_APP_ID", params.get("timestamp"), "2", MD5Utils.getSignStr(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsCenterModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // With no items yet the whole list shows the error view. Otherwise
                        // pageNumber is set back to the page that failed, so resuming the paused
                        // footer asks for the same page again. For example, load-more for page 2
                        // leaves pageNumber at 3; on failure it returns to 2.
                        if (mAdapter.getCount() == 0) {
                            mRecyclerViewMain.showError();
                        } else {
                            pageNumber = page;
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(NewsCenterModel result) {
                        if (!TextUtils.isEmpty(result.getCode())) {
                            if (result.getCode().equals("200")) {
                                // A null or empty page on a "200" reply is read as the end of the
                                // data, and the no-more footer is shown. A non-200 code changes
                                // nothing.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    mAdapter.addAll(result.getData());
                                } else {
                                    mAdapter.stopMore();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing first means a refresh replaces the list rather than appending to it. pageNumber
        // is set right after the request starts, not when it finishes.
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // The request uses the current value, and the increment prepares the following page. The
        // error path above undoes this when the fetch fails.
        getData(pageNumber);
        pageNumber++;
    }
}
