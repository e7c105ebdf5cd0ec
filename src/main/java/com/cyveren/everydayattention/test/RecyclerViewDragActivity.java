/*
 * Shows images from the same test endpoint in a two-column grid whose cells can be reordered by
 * long-press and drag. initViews goes fullscreen, builds the grid, then starts one request, whose
 * result replaces selectList and is handed to RecyclerViewDragAdapter. An ItemTouchHelper built
 * around MyItemTouchCallback and the adapter performs the drag, and a touch listener on the
 * RecyclerView starts it on long-press. The adapter keeps the same list object, so swaps during a
 * drag also reorder selectList.
 */
package com.cyveren.everydayattention.test;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.WindowManager;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.MyItemTouchCallback;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecyclerViewDragActivity extends BaseActivity {

    private static final String TAG = RecyclerViewDragActivity.class.getSimpleName();
    @BindView(R.id.recycler_view_main)
    RecyclerView mRecyclerViewMain;

    /**
     * Starts empty and is replaced, not filled, by getData; after that it is the same list object
     * the adapter holds.
     */
    private List<ImageViewTestModel.Results> selectList = new ArrayList<>();
    private RecyclerViewDragAdapter mAdapter;
    private ItemTouchHelper itemTouchHelper;
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.test_activity_recyclerview_drag;
    }

    @Override
    public void initToolbar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    /**
     * Adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS when true and removes both when false; only
     * the true branch is used here.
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
        // The views and adapter must exist before getData, because its onNext calls
        // mAdapter.setData.
        initView();
        getData();
    }

    private void initView() {

        mRecyclerViewMain.setLayoutManager(new GridLayoutManager(mContext,2));

        mAdapter = new RecyclerViewDragAdapter(mContext);
        mRecyclerViewMain.setAdapter(mAdapter);

        // The callback is given the adapter, which implements its ItemTouchAdapter interface
        // through onMove and onSwiped.
        itemTouchHelper = new ItemTouchHelper(new MyItemTouchCallback(mAdapter).setOnDragListener(new MyItemTouchCallback.OnDragListener(){

            @Override
            public void onFinishDrag() {

            }
        }));
        itemTouchHelper.attachToRecyclerView(mRecyclerViewMain);
        //设置Item的触摸监听
        mRecyclerViewMain.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerViewMain){
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                // Drags start only from this long-press listener. startDrag needs the helper
                // attached to this same RecyclerView, which happens just above.
                CustomLog.d("ItemTouchHelper:\t",""+vh.getAdapterPosition());
                //位置等于列表长度的item不可拖拽
                if (vh.getLayoutPosition() != selectList.size()) {
                    itemTouchHelper.startDrag(vh);
                }
            }


            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {

            }
        });
    }

    private void getData() {
        // Runs once per screen open, with no retry. The response is fetched on the IO scheduler
        // and handled on the main thread; on failure the dialog closes and a short snackbar with a
        // load-failed message appears.
        mSubscription = Network.getApiInterfaceTest().getFuLi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImageViewTestModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mContext, "加载失败，请稍后重试");
                    }

                    @Override
                    public void onNext(ImageViewTestModel result) {
                        // Each emission replaces the whole list rather than appending to it.
                        selectList = result.getResults();
                        mAdapter.setData(selectList);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels a request still pending, so its callbacks don't reach the adapter after destroy.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
