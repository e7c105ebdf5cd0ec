/*
 * Screen that lists riders for one order, with a search box as the list header, so a rider can be
 * picked and the order forwarded to them. initIntent reads the order id, then initView builds the
 * header and list and calls onRefresh for the first load. Every load, from a refresh or a search
 * edit, clears the adapter and the selected id before sending a signed request. An item click
 * marks one rider and stores its id. The confirm menu item sends the forward request, and a "200"
 * reply returns RESULT_OK to the caller and finishes.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.AllRiderListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.AllRiderListModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * List of all riders, used to forward an order.
 */

public class RiderListActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener {

    private static final String TAG = "RiderListActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    /**
     * Inflated once in initView; the header ItemView hands back this same instance each time the
     * header is created.
     */
    private View mViewHeader;

    private AllRiderListAdapter mAdapter;

    /**
     * Sent as the realname filter; it stays empty until the user types, so the first load sends an
     * empty filter.
     */
    private String mSearchStr="";
    private String mOrderId="";

    /**
     * Empty means no rider is chosen, which makes the confirm action show a snackbar instead of
     * sending. Every reload resets it.
     */
    private String mSelectRiderId="";

    private EditText et_search;
    private Subscription mListSubscription;
    /**
     * Intent extra key the caller must set; without it getStringExtra returns null and mOrderId is
     * null in both requests.
     */
    public static final String M_ORDE_ID="order_id";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("\u8ba2\u5355\u8f6c\u53d1");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the confirm item handled as R.id.action_sure in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                break;
            case R.id.action_sure:

                if (TextUtils.isEmpty(mSelectRiderId)) {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "\u8bf7\u9009\u62e9\u4e00\u4e2a\u9a91\u624b");
                } else {
                    //forward the order to the selected rider
                    updateRiderOrderInfo(mSelectRiderId);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void initViews(Bundle savedInstanceState) {

        // initIntent runs first so mOrderId is already set when initView triggers the first load.
        initIntent();

        initView();
    }
    /**
     * Reads the data passed in by the calling screen
     */
    private void initIntent() {
        mOrderId=getIntent().getStringExtra(M_ORDE_ID);
    }
    private void initView() {

        mViewHeader = View.inflate(mContext, R.layout.view_search_header, null);
        et_search = (EditText) mViewHeader.findViewById(R.id.et_search);
        et_search.setHint("\u8bf7\u8f93\u5165\u9a91\u624b\u59d3\u540d\u641c\u7d22");

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Fires on every edit. Each one clears the list and starts a new request, and
                // getAllRiderList cancels any request still running.
                mSearchStr = s.toString();
                //reload the list for the new search text
                mAdapter.clear();
                getAllRiderList();

            }
        });

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));

        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color
                .color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        mAdapter = new AllRiderListAdapter(mContext);
        // Has to run after mAdapter is created. It also installs the search header, so the header
        // appears before the first load.
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);

        mAdapter.clear();
        onRefresh();

    }

    /**
     * Sets up the adapter
     *
     * @param adapter
     */
    private void dealWithAdapter(RecyclerArrayAdapter<AllRiderListModel.Data> adapter) {

        mRecyclerViewMain.setAdapterWithProgress(adapter);

        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color
                .color_theme);

        adapter.setError(R.layout.view_error_layout);

        adapter.setNoMore(R.layout.view_no_more_layout);

        //clicking an item selects that rider only
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Clears the flag on every item and then sets it on the clicked one, so at most
                // one row is marked. A bad position throws inside the try block and is only
                // printed.
                try {
                    List<AllRiderListModel.Data> mList = adapter.getAllData();
                    for (int i = 0; i < mList.size(); i++) {

                        mList.get(i).setSelected(false);
                    }

                    mList.get(position).setSelected(true);
                    AllRiderListModel.Data mData = mList.get(position);
                    if (mData!=null){

                       mSelectRiderId=mData.getRider_user_id();
                    }

                    // Redraws every row so the old selection's highlight goes away along with the
                    // new one appearing.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //search box as list header
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {

            @Override
            public View onCreateView(ViewGroup parent) {
                return mViewHeader;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * Called on pull-to-refresh
     */
    @Override
    public void onRefresh() {
        mAdapter.clear();
        getAllRiderList();
    }

    private void getAllRiderList() {
        //reloading clears the current selection
        mSelectRiderId="";
        // Cancels an unfinished earlier load so its results are not appended after the clear. Its
        // dialog is closed before a new one opens.
        if (mListSubscription != null && !mListSubscription.isUnsubscribed()) {
            mListSubscription.unsubscribe();
            closeDialog();
        }
        showDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", getUserId_2());
        paramMap.put("order_id", mOrderId);

        // The signed map holds the same six values passed to listAllRider, and the timestamp is
        // read back from it so the signed value and the sent value match.
        paramMap.put("realname", mSearchStr);
        paramMap.put("appid", "YOUR_APP_ID");
        paramMap.put("timestamp", getTimeStamp());
        paramMap.put("device_type", "2");


        mListSubscription = Network.getApiInterface().listAllRider(getUserId_2(), mOrderId, mSearchStr, "YOUR_APP_ID", paramMap.get("timestamp"), "2", MD5Utils.getSignStr(paramMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllRiderListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // Completion and error both close the dialog and stop the adapter's
                        // load-more state.
                        mAdapter.stopMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        mAdapter.stopMore();
                    }

                    @Override
                    public void onNext(AllRiderListModel allRiderListModel) {

                            // Rows are added only when the code is "200" and the data list is
                            // non-empty. Any other reply leaves the list empty after the clear,
                            // with no message shown.
                            if (!TextUtils.isEmpty(allRiderListModel.getCode()) && allRiderListModel
                                    .getCode().equals("200")) {
                                if (allRiderListModel.getData() != null && allRiderListModel.getData().size
                                        () > 0) {
                                    mAdapter.addAll(allRiderListModel.getData());
                                }

                            }

                    }
                });
    }

    /**
     * Forwards the order to the given rider
     *
     * @param rider_user_id
     */
    private void updateRiderOrderInfo(String rider_user_id) {
        // Closed by onCompleted or onError of the request below.
        showDialog();
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("user_id", getUserId_2());
        paramMap.put("order_id", mOrderId);

        paramMap.put("realname", rider_user_id);
        paramMap.put("appid", "YOUR_APP_ID");
        paramMap.put("timestamp", getTimeStamp());
        paramMap.put("device_type", "2");

        // The timestamp comes from the map again, so the sign covers the same value that is sent.
        Network.getApiInterface().updateRiderOrderInfo(getUserId_2(), mOrderId, rider_user_id, "YOUR_APP_ID", paramMap.get("timestamp"), "2", MD5Utils.getSignStr(paramMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AllRiderListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(AllRiderListModel allRiderListModel) {

                            // Only code "200" sets RESULT_OK with an empty intent and closes the
                            // screen. Otherwise a snackbar shows the server message, with a fixed
                            // text also passed to SnackbarUtil.
                            if (!TextUtils.isEmpty(allRiderListModel.getCode()) && allRiderListModel
                                    .getCode().equals("200")) {
                                Intent intent=new Intent();
                                setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, allRiderListModel.getMsg(), "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                            }

                    }
                });

    }

}
