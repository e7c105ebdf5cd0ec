/*
 * Shows search results for a product name as tabs, one page per entry in the list the server
 * returns. initViews takes the query and an activity id from the intent, fills the search box and
 * requests the tab list; onNext passes a non-null list to initView. initView builds one
 * V2_SearchDetailFragment per entry from the query and that entry's own sys_act_id. The search
 * button replaces the stored query and repeats the request, so all pages are rebuilt for the new
 * text.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.fragment.V2_SearchDetailFragment;
import com.cyveren.everydayattention.model.V2_SearchTabModel;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("all")
public class V2_SearchDetailActivity extends BaseActivity {

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tab_layout)
    SlidingTabLayout tab_layout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Intent extra keys; getStringExtra yields null when an extra is absent.
     */
    public static final String M_SEARCH_TEXT_STR = "search_text";
    public static final String M_SYS_ACT_ID = "sys_act_id";

    private String mTextStr = "";
    private String mSysActId = "";

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_search_detail;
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
            // The home arrow closes the screen, and the item still passes on to the superclass
            // handler.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mTextStr = getIntent().getStringExtra(M_SEARCH_TEXT_STR);
        mSysActId = getIntent().getStringExtra(M_SYS_ACT_ID);
        // TextUtils.isEmpty also covers null, so a missing query extra leaves the box empty.
        if (!TextUtils.isEmpty(mTextStr)) {
            mEtSearch.setText(mTextStr);
            mEtSearch.setSelection(mTextStr.length());
        }

        getSearchTabData();
    }

    private void getSearchTabData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("sys_act_id", mSysActId);
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("product_name", mTextStr);
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is computed once here and read back from the map for the request, so the
        // signed and sent values match.
        map.put("timestamp", System.currentTimeMillis() + "");
        map.put("device_type", "2");

        // The arguments mirror the map entries one for one, and the sign is computed over the map,
        // so both have to change together.
        Network.getApiInterface()
                .getSearchTabData(getUserId_2(),
                        mSysActId,
                        getProvence(),
                        getCity(),
                        getDistrict(),
                        mTextStr,
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_SearchTabModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mContext, "搜索失败，请稍后重试");
                    }

                    @Override
                    public void onNext(V2_SearchTabModel result) {
                        // A non-200 code and a null data list both show the no-data message and
                        // leave any earlier pages in place.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                initView(result.getData());
                            } else {
                                SnackbarUtil.showSnackbarShort(mContext, "无数据");
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mContext, "无数据");
                        }
                    }
                });
    }

    private void initView(List<V2_SearchTabModel.Data> list) {
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        // Each tab's fragment and title come from the same entry, which keeps titles aligned with
        // pages; an empty list leaves the pager with no pages.
        for (int i = 0; i < list.size(); i++) {
            mFragments.add(V2_SearchDetailFragment.getInstance(mTextStr, list.get(i).getSys_act_id()));
            mListTitle.add(list.get(i).getTitle());
        }

        HomePageAdapter adapter = new HomePageAdapter(mContext, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The tab strip is attached after the adapter is set, so it takes its titles from the new
        // adapter.
        tab_layout.setViewPager(mViewPager);
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                String searchStr = mEtSearch.getText().toString().trim();
                // Text that is empty after trimming shows a prompt and sends no request, and
                // mTextStr keeps its old value.
                if (TextUtils.isEmpty(searchStr)) {
                    SnackbarUtil.showSnackbarShort(mContext, "请输入商品名称");
                    return;
                }
                // Stored before the request because both the request parameters and the rebuilt
                // fragments read mTextStr.
                mTextStr = searchStr;
                getSearchTabData();
                break;
        }
    }

}
