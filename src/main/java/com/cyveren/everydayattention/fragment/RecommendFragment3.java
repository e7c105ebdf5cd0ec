/*
 * Builds a two-column grid of recommendation cards topped by a horizontally scrolling strip, with
 * both filled by empty placeholder strings. initHeaderView inflates the strip once and keeps it in
 * mHeaderView. initViewRecyle then configures the strip's own adapter and builds the grid, and
 * dealWithAdapter adds mHeaderView as the grid adapter's header. onRefresh runs once at setup and
 * again on each pull-to-refresh; it refills only the grid, while the strip keeps its eight items.
 * Taps in either list open GoodsDetailActivity.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetailActivity;
import com.cyveren.everydayattention.adapter.MainRecommendAdapter;
import com.cyveren.everydayattention.adapter.MainRecommendHeaderAdapter;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

@Deprecated
public class RecommendFragment3 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RecommendFragment3";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    /**
     * Not bound by ButterKnife: it lives inside mHeaderView and is looked up in initHeaderView, so
     * it is null until that method runs.
     */
    EasyRecyclerView mRecyclerViewHeader;

    private MainRecommendHeaderAdapter mHeaderAdapter;
    private MainRecommendAdapter mAdapter;

    /**
     * This single header view is shared with the grid adapter and is built before the grid is
     * configured.
     */
    View mHeaderView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_3, null);
        ButterKnife.bind(this, mView);
        initToolBar();
        // initHeaderView must run before initViewRecyle, which uses mRecyclerViewHeader and also
        // returns mHeaderView as the grid header.
        initHeaderView();
        initViewRecyle();

        return mView;
    }

    private void initToolBar() {
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
    }

    private void initHeaderView() {
        mHeaderView = View.inflate(mContext, R.layout.view_main_recommend_header, null);
        mRecyclerViewHeader = mHeaderView.findViewById(R.id.recycler_view_header);
        // Explicit params are needed because a view inflated with a null root gets no layout
        // params from its XML.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderView.setLayoutParams(params);
    }

    private void initViewRecyle() {
        mRecyclerViewHeader.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A transparent 10dp divider acts as the gap between the strip's horizontal cards.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 10), 0, 0);
        mRecyclerViewHeader.addItemDecoration(dividerDecoration);
        mHeaderAdapter = new MainRecommendHeaderAdapter(mContext);
        mRecyclerViewHeader.setAdapterWithProgress(mHeaderAdapter);
        mHeaderAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击事件
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("goods_id", "");
                startActivity(intent);
            }
        });

        // A 12dp-wide transparent header sits before the first card, so the strip starts with a
        // left margin while the later gaps come from the divider.
        mHeaderAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 12), ViewGroup.LayoutParams.MATCH_PARENT));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

        // Eight placeholder entries follow the spacer header.
        mHeaderAdapter.clear();
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");
        mHeaderAdapter.add("");

        mAdapter = new MainRecommendAdapter(mContext);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // The span lookup is taken from the adapter with the same count of 2 as the grid, so
        // changing the column count means changing both numbers.
        gridLayoutManager.setSpanSizeLookup(mAdapter.obtainGridSpanSizeLookUp(2));
        mRecyclerViewMain.setLayoutManager(gridLayoutManager);
        // Item Decoration
        SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(mContext, 10));
        // Spacing also goes on the outer edges and at the start, but not around headers and
        // footers, so the header strip gets no added space.
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(false);
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // getData also clears before adding, so each refresh ends with exactly 12 grid items no
        // matter how many there were before.
        mAdapter.clear();
        getData();
    }

    private void getData() {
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
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        // stopMore ends the load-more state for this list, which is where the no-more layout set
        // in dealWithAdapter applies.
        mAdapter.stopMore();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<String> adapter) {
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
                //点击事件
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("goods_id", "");
                startActivity(intent);
            }
        });

        // The header returns the same mHeaderView every time, so the strip and its adapter are
        // reused rather than recreated.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup viewGroup) {
                return mHeaderView;
            }

            @Override
            public void onBindView(View view) {

            }
        });
    }
}
