/*
 * Shows one large remote image above a grid of images fetched from a test endpoint, and
 * pull-to-refresh reloads the grid. initViews switches the window to fullscreen, loads the single
 * image with Picasso, sizes the grid and starts a first load. Both that first load and onRefresh
 * go through getData, which empties and reloads ImageViewTestAdapter and keeps the one live
 * request in mSubscription. onDestroy cancels any request still pending.
 */
package com.cyveren.everydayattention.test;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.squareup.picasso.Picasso;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImageViewTestActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AddressListActivity";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.image_center)
    ImageView image_center;

    private ImageViewTestAdapter mAdapter;
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.test_activity_imageview;
    }

    @Override
    public void initToolbar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    /**
     * The home (up) button closes the screen, and every item, home included, is still passed on to
     * the superclass.
     */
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

    /**
     * Sets or clears FLAG_FULLSCREEN through the window attributes and adds or clears
     * FLAG_LAYOUT_NO_LIMITS. True hides the status bar and lets content draw under the system
     * bars; false undoes both.
     */
    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams mLp = getWindow().getAttributes();
            mLp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(mLp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams mAttr = getWindow().getAttributes();
            mAttr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(mAttr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        full(true);
        Picasso.with(mContext).load("http://ww1.sinaimg.cn/large/0073sXn7ly1ft82s05kpaj30j50pjq9v.jpg").into(image_center);
        initView();
    }

    private void initView() {
        // Column count is the integer quotient of screen width by the pixel value dip2px returns
        // for 60. A width of 1080 with a result of 180 gives 6 columns, and 1000 with 180 gives 5
        // because the remainder is dropped.
        int count = ScreenUtils.getScreenWidth(mContext) / ScreenUtils.dip2px(mContext, 60);
        mRecyclerViewMain.setLayoutManager(new GridLayoutManager(mContext, count));
        mAdapter = new ImageViewTestAdapter(mContext);
        dealWithAdapter(mAdapter);
        //设置下拉刷新事件监听
        mRecyclerViewMain.setRefreshListener(this);
        // Called directly so the grid loads once when the screen opens, without waiting for a pull
        // gesture.
        onRefresh();
    }

    private void dealWithAdapter(RecyclerArrayAdapter<ImageViewTestModel.Results> adapter) {
        // setAdapterWithProgress shows the view's progress state until data arrives.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme,R.color.color_theme,R.color.color_theme,R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    private void getData() {
        // The grid is emptied before the request. If the request fails, onError shows the error
        // view and closes the dialog.
        mAdapter.clear();
        // Cancelling the previous request first keeps a slow earlier response from appending a
        // second copy of the results after the grid was cleared.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // The request runs on the IO scheduler and its callbacks run on the main thread, because
        // onNext, onError and onCompleted all change views and the adapter.
        mSubscription = Network.getApiInterfaceTest().getFuLi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageViewTestModel>() {
                    @Override
                    public void onCompleted() {
                        mAdapter.stopMore();
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAdapter.pauseMore();
                        mRecyclerViewMain.showError();
                        closeDialog();
                    }

                    @Override
                    public void onNext(ImageViewTestModel result) {
                        // Each emitted result is appended, in order, to the adapter's list.
                        mAdapter.addAll(result.getResults());
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here keeps a response that arrives after destroy from touching the adapter
        // and views.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }


}
