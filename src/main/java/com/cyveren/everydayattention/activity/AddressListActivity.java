/*
 * Shows the user's delivery addresses and lets them add, edit, delete, or pick one. The list is
 * fetched from the network API on the IO scheduler and handled on the main thread. Each load goes
 * through onRefresh, which empties the adapter and then calls getData. mSwitchStatus decides what
 * the bottom button and item taps do: outside edit mode they open AddressAddActivity or return the
 * tapped address, and in edit mode they mark items for a combined delete. A matching EventBus
 * event or a successful delete triggers a fresh reload.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.AddressListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.AddressListModel;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收货地址列表界面
 */

public class AddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "AddressListActivity";
    /**
     * Read once in initIntent. A value of 1 makes a tap hand the address back to the caller. Any
     * other value, including the default 0 when the extra is absent, makes a tap open the edit
     * screen.
     */
    public static final String M_SOURCE_TYPE = "source_type";//来源类型  1-点击选中地址并返回
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.btn_add_address)
    Button mBtnAddress;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    private AddressListAdapter mAdapter;
    /**
     * Holds the M_SOURCE_TYPE extra. Only the value 1 changes item-tap behaviour in
     * dealWithAdapter.
     */
    private int mSourceType = 0;
    /**
     * Shared by the menu, the bottom button and the item click listener, so all three must agree
     * on it. It is toggled only in onOptionsItemSelected, which also passes the new value to the
     * adapter.
     */
    private boolean mSwitchStatus = false;//true-编辑（删除）状态

    @Override
    public int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //更改顶部状态栏颜色
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_address_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit: {
                // Flipping the flag relabels the menu item and the bottom button together and
                // passes the new state to the adapter. The button label then matches what
                // onViewClicked will do.
                mSwitchStatus = !mSwitchStatus;
                if (mSwitchStatus) {
                    item.setTitle("确定");
                    mBtnAddress.setText("删除");
                } else {
                    item.setTitle("编辑");
                    mBtnAddress.setText("新增收货地址");
                }
                mAdapter.setEditStatus(mSwitchStatus);
            }
            break;
            default:
                break;
        }

        // Every branch falls through to the superclass result, including home and edit, which are
        // already handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        //注册订阅者
        EventBus.getDefault().register(this);
        //初始化Intent
        initIntent();
        initView();
    }

    private void initIntent() {
        mSourceType = getIntent().getIntExtra(M_SOURCE_TYPE, 0);
    }

    /**
     * EventBus的消息接收处理方法
     *
     * @param eventTypeEvent
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> eventTypeEvent) {
        // Only events whose type is EventType.EVENT_TYPE and whose extra data equals 1 cause a
        // reload. Other events of the same type are ignored.
        if (eventTypeEvent.getEventType() == EventType.EVENT_TYPE && eventTypeEvent.getExtraData() == 1) {
            CustomLog.i("TAG", "收到EventBus的消息，开始更新地址列表");
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.btn_add_address)
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_add_address: {
                // The same button adds when not editing and deletes when editing, so its meaning
                // follows mSwitchStatus.
                if (!mSwitchStatus) {
                    //非编辑状态，跳转新增地址界面
                    intent = new Intent(mContext, AddressAddActivity.class);
                    intent.putExtra("resource_type", "0");
                    startActivity(intent);
                } else {
                    // Deletion covers every loaded item whose edit flag was set by taps in edit
                    // mode. If the adapter has no data at all, nothing happens and no message is
                    // shown.
                    List<AddressListModel.Data> mSelectList = mAdapter.getAllData();
                    if (mSelectList != null && mSelectList.size() > 0) {
                        String ids = "";
                        for (int i = 0; i < mSelectList.size(); i++) {
                            if (mSelectList.get(i).isEdit()) {
                                // Each id is prefixed with a comma. For example, selected ids 3
                                // and 7 build ",3,7", and replaceFirst below strips the leading
                                // comma to give "3,7".
                                ids = ids + "," + mSelectList.get(i).getId();
                            }
                        }
                        // ids stays empty when no item is flagged. In that case no dialog appears
                        // and only the snackbar tells the user.
                        if (!TextUtils.isEmpty(ids)) {
                            //确定执行删除
                            showDeleteTip("是否删除已选地址", ids.replaceFirst(",", ""));
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "未选中任何地址");
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Separators are 1dp lines in the window background colour. setDrawLastItem also draws one
        // under the final address.
        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        mAdapter = new AddressListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // The first load uses the same clear-then-fetch path as pull-to-refresh.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<AddressListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    AddressListModel.Data item = adapter.getItem(position);
                    if (item != null) {
                        // In edit mode a tap only toggles the item's edit flag, which the delete
                        // button reads later. notifyDataSetChanged redraws the rows so the change
                        // becomes visible.
                        if(mSwitchStatus){
                            //是否选中
                            item.setEdit(!item.isEdit());
                            adapter.notifyDataSetChanged();
                        }else{
                            //正常情况
                            if(mSourceType==1){
                                //点击执行选中并返回
                                Intent intent = new Intent();
                                intent.putExtra("address_select_item", item);
                                setResult(RESULT_OK, intent);
                                finish();
                            }else{
                                //点击执行跳转修改界面
                                Intent intent = new Intent(mContext, AddressAddActivity.class);
                                intent.putExtra("resource_type", "1");
                                intent.putExtra("address_id", item.getId());
                                intent.putExtra("user_name", item.getUser_name());
                                intent.putExtra("user_mobile", item.getUser_mobile());
                                intent.putExtra("user_address_area", item.getUser_area());
                                intent.putExtra("user_address_detail", item.getUser_addr());
                                intent.putExtra("user_is_default", item.getIs_default());
                                startActivity(intent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                try {
                    AddressListModel.Data item = adapter.getItem(position);
                    if (item != null) {
                        // A long press offers to delete just this item by its own id, whether or
                        // not edit mode is on.
                        showDeleteTip("是否删除当前地址", item.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot,e+"");
                }
                // The long press is reported as handled even when the item lookup failed.
                return true;
            }
        });
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headerView = new View(mContext);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                headerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * 删除地址
     */
    private void showDeleteTip(String desc, final String id) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(desc)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button leads to deleteAddress. Cancelling just closes
                        // the dialog.
                        deleteAddress(id);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void deleteAddress(String id) {
        CustomLog.i(TAG, "删除地址id：" + id);
        // The progress dialog opened here is closed in both onCompleted and onError, so it is
        // dismissed on either outcome.
        showDialog();
        Map<String, String> getSignMap = new HashMap<>();
        getSignMap.put("user_id", getUserId_2());
        getSignMap.put("id", id);
        getSignMap.put("appid", "YOUR_APP_ID");
        // The timestamp is read once and reused below. This makes the request carry exactly the
        // value that went into the map given to MD5Utils.getSignStr.
        getSignMap.put("timestamp", getTimeStamp());
        getSignMap.put("device_type", "2");
        // The request sends the same five values that were put into the map, plus the string
        // MD5Utils.getSignStr derives from that map. Any parameter added to the request also has
        // to be added to the map.
        Network.getApiInterface().doDeleteAddress(getUserId_2(), id, "YOUR_APP_ID", getSignMap.get("timestamp"), "2", MD5Utils.getSignStr(getSignMap))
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
                        // A transport or parsing failure only shows a retry message. The list is
                        // left as it was.
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "删除失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Only the response code "200" counts as success. On success the list is
                        // reloaded so the deleted rows disappear. Any other code passes the server
                        // message and a fixed failure text to SnackbarUtil.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //请求成功，更新界面
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "删除成功");
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "删除失败，请重试");
                        }
                    }
                });
    }

    private void getData() {
        // This method uses the same signing scheme as deleteAddress, without the id field.
        showDialog();
        Map<String, String> getSignMap = new HashMap<>();
        getSignMap.put("user_id", getUserId_2());
        getSignMap.put("appid", "YOUR_APP_ID");
        getSignMap.put("timestamp", getTimeStamp());
        getSignMap.put("device_type", "2");
        Network.getApiInterface().getAddressListData(getUserId_2(), "YOUR_APP_ID", getSignMap.get("timestamp"), "2", MD5Utils.getSignStr(getSignMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AddressListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // stopMore is called on both completion and error, so either outcome ends
                        // the adapter's loading state.
                        mAdapter.stopMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        mAdapter.stopMore();
                    }

                    @Override
                    public void onNext(AddressListModel result) {
                        // A non-"200" code, or a null or empty data list, adds nothing. Because
                        // onRefresh already cleared the adapter, the list then stays empty.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //请求成功，设置Adapter数据
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing before fetching keeps repeated refreshes from appending duplicates. Because of
        // this the list is empty while the request runs, and it stays empty if the request fails.
        mAdapter.clear();
        getData();
    }
}
