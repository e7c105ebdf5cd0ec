/*
 * Shows a vertical list of placeholder cards separated by 10dp gaps in the window background
 * colour, with pull-to-refresh and a search view in the layout. onCreateView binds the layout,
 * which also wires onViewClicked to tv_search, then sets up the toolbar and the list.
 * initViewRecyle attaches the adapter through dealWithAdapter and calls onRefresh once to fill it.
 * Each refresh replaces the list with nine empty strings. Rows have no click listener here.
 */
package com.cyveren.everydayattention.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.Recommend4OneAdapter;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

@Deprecated
public class RecommendFragment4 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RecommendFragment4";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private Recommend4OneAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_4, null);
        // Binding fills both fields and registers the @OnClick handler, and both setup calls below
        // depend on it.
        ButterKnife.bind(this, mView);

        initToolBar();
        initViewRecyle();

        return mView;
    }

    /**
     * No title is set here, so the toolbar shows whatever the layout defines.
     */
    private void initToolBar() {
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 10), 0, 0);
        // Drawing after the last item as well leaves a 10dp gap at the bottom, matching the header
        // spacer at the top.
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new Recommend4OneAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    private void getData() {
        // Clearing first makes each refresh end with exactly nine rows instead of adding to the
        // old ones.
        mAdapter.clear();
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");

        mAdapter.stopMore();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<String> adapter) {
        //必须也是通过这个方法来add
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        //设置没有网络和没有数据显示的view
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        // 添加header,给top一个间隔
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                // The 10dp height and color_window_bg match the divider, so the top gap looks the
                // same as the gaps between rows.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }


    @OnClick(R.id.tv_search)
    public void onViewClicked(View view) {
        // Only tv_search is bound to this handler, so the switch has one case, and any new
        // @OnClick id also needs a case here.
        switch (view.getId()) {
            case R.id.tv_search:
                Toast.makeText(mContext, "搜索", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
