/*
 * Shows a vertical list of recommended goods with pull-to-refresh, filled from one locally built
 * sample item rather than fetched data. onCreateView inflates and binds the layout, then sets up
 * the toolbar and the list. initViewRecyle attaches the adapter through dealWithAdapter and runs
 * onRefresh once, so the list is filled on first display. Each later pull-to-refresh calls
 * onRefresh again, which rebuilds the same rows. Tapping any row opens GoodsDetailActivity.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetailActivity;
import com.cyveren.everydayattention.adapter.RecommendAdapter;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.model.Recommend1Model;
import com.cyveren.everydayattention.utils.SystemBarHelper;

@Deprecated
public class RecommendFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "RecommendFragment1";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private RecommendAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_1, null);
        // Binding must come before initToolBar and initViewRecyle, because both use the bound
        // fields, and those fields stay null until this call.
        ButterKnife.bind(this, mView);

        initToolBar();
        initViewRecyle();
        return mView;
    }

    private void initToolBar() {
        mToolbar.setTitle("推荐");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new RecommendAdapter(mContext);
        // The adapter is configured and attached before the refresh listener and the first
        // onRefresh, because onRefresh reads mAdapter.
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void updateUI() {

    }

    @Override
    public void onRefresh() {
        // Clearing first keeps repeated refreshes from stacking rows, so each call ends with
        // exactly 17 rows.
        mAdapter.clear();
        Recommend1Model.Data item = new Recommend1Model.Data();
        item.setGoods_name("撒酒疯哥啊课本上客户本身不是晚上开会就很舒服不是绝非");
        item.setImage_url("https://ww1.sinaimg.cn/large/0065oQSqly1ftdtot8zd3j30ju0pt137.jpg");
        // The same Data object is added every time, so all 17 rows share one instance and a change
        // to it shows in every row.
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);
        mAdapter.add(item);

        getData();
    }

    private void getData() {

    }

    private void dealWithAdapter(final RecyclerArrayAdapter<Recommend1Model.Data> adapter) {
        //必须也是通过这个方法来add
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        //设置没有网络和没有数据显示的view
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        //条目的点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                // The extra does not depend on position, so every row sends the same goods_id.
                intent.putExtra("goods_id", "");
                startActivity(intent);
            }
        });
    }
}
