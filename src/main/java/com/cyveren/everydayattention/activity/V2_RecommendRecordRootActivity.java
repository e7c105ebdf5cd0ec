/*
 * Shows the gold-coin breakdown for one friend source type as two swipeable pages, a sugar-value
 * list and a water-value list, each a fragment built with the current source type and search
 * phone. initViews reads the source type and starting tab from the intent, builds the pages and
 * requests the totals, which onNext writes into the two count labels. A keyboard search stores the
 * trimmed phone text and rebuilds both pages so their fragments get the new filter. updateUI
 * styles the header labels from page swipes and header clicks alike, and records the shown page in
 * mTabPosition so a rebuild returns to it.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.fragment.V2_RecommendRecordShuiZhuanFragment;
import com.cyveren.everydayattention.fragment.V2_RecommendRecordTangZhuanFragment;
import com.cyveren.everydayattention.model.V2_LargerMoneyMainModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("all")
public class V2_RecommendRecordRootActivity extends BaseActivity {

    private static final String TAG = "V2_RecommendRecordRootActivity";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.tv_shui_money_count)
    TextView tv_shui_money_count;
    @BindView(R.id.tv_tang_money_count)
    TextView tv_tang_money_count;
    @BindView(R.id.tv_shui_money_label)
    TextView tv_shui_money_label;
    @BindView(R.id.tv_tang_money_label)
    TextView tv_tang_money_label;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Intent extra keys read in initViews; a missing source type falls back to 1 and a missing tab
     * to 0.
     */
    public static final String _SOURCE_TYPE = "source_type";  // 1：新朋友   2：唤醒老朋友
    public static final String _TAB_POSITION = "tab_position";  // 0：糖值金额   1：水值金额

    private int mSourceType = 1;
    private int mTabPosition = 0;
    /**
     * Phone filter handed to both fragments; empty until a search is submitted, and submitting an
     * empty box resets it to empty.
     */
    private String mSrarchPhone = "";

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_larger_money_root;
    }

    @Override
    public void initToolbar() {
        // Source type 1 gives the new-friend title; any other value gives the wake-old-friend
        // title.
        mTvTitle_Name.setText((mSourceType == 1 ? "新朋友" : "唤醒老朋友") + "金币明细");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Has to run before initView and getData, since the fragments and the choice of response
        // fields both depend on mSourceType.
        mSourceType = getIntent().getIntExtra(_SOURCE_TYPE, 1);
        mTabPosition = getIntent().getIntExtra(_TAB_POSITION, 0);
        initView();
        getData();
    }

    private void initView() {
        // Placeholders that stay in place if the request fails or returns no usable data.
        tv_tang_money_count.setText("--");
        tv_shui_money_count.setText("--");

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Covers both the IME search action and a hardware Enter key; the event is null
                // for plain IME actions, hence the null check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 点击搜索
                    mSrarchPhone = mEtSearch.getText().toString().trim();
                    CustomLog.i(TAG, "开始搜索了：" + mSrarchPhone);
                    onRefresh();
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });

        // First build of the pages, with an empty phone filter.
        onRefresh();
    }

    private void onRefresh() {
        // Clears the current page views before a new adapter replaces them with fragments carrying
        // the latest filter.
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        // Page order fixes the index mapping used elsewhere: index 0 is the sugar-value page and
        // index 1 the water-value page, matching updateUI and the left and right header areas.
        mFragments.add(V2_RecommendRecordTangZhuanFragment.getInstance(mSourceType, mSrarchPhone));
        mFragments.add(V2_RecommendRecordShuiZhuanFragment.getInstance(mSourceType, mSrarchPhone));
        // Titles are left empty because the header labels, not the adapter, show the tab names.
        mListTitle.add("");
        mListTitle.add("");

        HomePageAdapter adapter = new HomePageAdapter(mContext, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Reopens the page from the intent or the last selected one, so a search keeps the user on
        // the same tab.
        mViewPager.setCurrentItem(mTabPosition);
    }

    @OnClick({R.id.tv_title_name, R.id.llayout_left_root, R.id.llayout_right_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name:
                finish();
                break;

            case R.id.llayout_left_root:
                // updateUI is called directly as well, because setCurrentItem on the page already
                // shown does not trigger onPageSelected.
                updateUI(0);
                mViewPager.setCurrentItem(0);
                break;

            case R.id.llayout_right_root:
                updateUI(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /** 更新 Tab UI */
    private void updateUI(int position) {
        // Position 0 highlights the sugar label; any other position highlights the water label and
        // clears the sugar one.
        if (position == 0) {
            tv_tang_money_label.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
            tv_tang_money_label.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

            tv_shui_money_label.setBackground(null);
            tv_shui_money_label.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
        } else {
            tv_tang_money_label.setBackground(null);
            tv_tang_money_label.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));

            tv_shui_money_label.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
            tv_shui_money_label.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        }

        mTabPosition = position;
    }

    /**
     * The four request values go into the map so the sign can be computed over exactly what is
     * sent.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is stored once and read back from the map below, so the signed value and
        // the sent value are identical.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The call arguments mirror the map entries; any parameter added to the call must also be
        // added to the map or the sign will no longer cover it.
        Network.getApiInterface()
                .getGoldsInfoData(getUserId_2(),
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_LargerMoneyMainModel>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog is closed on both completion and error.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_LargerMoneyMainModel result) {
                        // Only code "200" with non-null data updates the labels: source type 1
                        // shows value1 and value2, any other type value3 and value4.
                        if (!TextUtils.isEmpty(result.getCode())) {
                            if (result.getCode().equals("200")) {
                                if (result.getData() != null) {
                                    if (mSourceType == 1) {
                                        tv_tang_money_count.setText(checkNull(result.getData().getValue1()));
                                        tv_shui_money_count.setText(checkNull(result.getData().getValue2()));
                                    } else {
                                        tv_tang_money_count.setText(checkNull(result.getData().getValue3()));
                                        tv_shui_money_count.setText(checkNull(result.getData().getValue4()));
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Turns null or empty text into the placeholder, e.g. null or "" gives "--", while "12.5" is
     * returned as is.
     */
    private String checkNull(String txt) {
        String str = "--";
        if (!TextUtils.isEmpty(txt)) {
            str = txt;
        }
        return str;
    }

}
