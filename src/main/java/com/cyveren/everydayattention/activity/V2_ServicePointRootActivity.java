/*
 * Shows the service point gold coin detail screen: a two-page ViewPager, two header labels that
 * act as tabs, and two totals fetched from the server. Page 0 holds V2_ServicePointRightFragment
 * and pairs with the "tang" label and llayout_left_root, while page 1 holds
 * V2_ServicePointLeftFragment and pairs with the "shui" label and llayout_right_root. Submitting a
 * phone number from the keyboard rebuilds both fragments with that text through onRefresh.
 * updateUI keeps the label highlight and mTabPosition matched to the page, whether the change came
 * from a swipe or a label tap. getData fills the totals once at startup.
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
import com.cyveren.everydayattention.fragment.V2_ServicePointLeftFragment;
import com.cyveren.everydayattention.fragment.V2_ServicePointRightFragment;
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

public class V2_ServicePointRootActivity extends BaseActivity {

    private static final String TAG = "V2_RecommendRecordRootActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_shui_money_count)
    TextView tv_shui_money_count;
    @BindView(R.id.tv_shui_money_label)
    TextView tv_shui_money_label;
    @BindView(R.id.tv_tang_money_count)
    TextView tv_tang_money_count;
    @BindView(R.id.tv_tang_money_label)
    TextView tv_tang_money_label;



    //搜索手机号码
    private String mSrarchPhone = "";
    /**
     * Selected page index, reapplied after onRefresh swaps in a new adapter so a search keeps the
     * user on the same tab.
     */
    private int mTabPosition = 0;


    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_larger_money_root;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("服务网点金币明细");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initView builds the pager through onRefresh before getData starts the totals request.
        initView();
        getData();
    }

    private void initView() {
        tv_tang_money_label.setText("自建网点收益明细");
        tv_shui_money_label.setText("推荐网点收益明细");
        // Placeholders shown until getData succeeds; they also remain when the request fails.
        tv_tang_money_count.setText("--");
        tv_shui_money_count.setText("--");

        /**搜索*/
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or an Enter key; event is null for plain IME
                // actions, so it is checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty query is not rejected; the fragments are rebuilt with "" in that
                    // case.
                    mSrarchPhone = mEtSearch.getText().toString().trim();
                    CustomLog.i(TAG, "开始搜索了：" + mSrarchPhone);
                    onRefresh();
                    hideSoftKeyBoard();
                    return true;
                } else {
                    return false;
                }
            }
        });


        onRefresh();
    }


    /**
     * Each call builds fresh fragment instances that carry the current mSrarchPhone, which is how
     * a search reaches both pages.
     */
    private void onRefresh() {


        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();

        mFragments.add(V2_ServicePointRightFragment.getInstance(mSrarchPhone));
        mFragments.add(V2_ServicePointLeftFragment.getInstance(mSrarchPhone));

        // Titles are blank because the two header labels, not pager titles, name the pages.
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
                // Swipes route through updateUI so the highlighted label follows the visible page.
                updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //恢复当前选中的Tab
        mViewPager.setCurrentItem(mTabPosition);
    }


    @OnClick({R.id.tv_title_name, R.id.llayout_left_root, R.id.llayout_right_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The title text doubles as the back control.
            case R.id.tv_title_name:
                finish();
                break;

            case R.id.llayout_left_root:
                // The label is updated directly as well, and onPageSelected calls updateUI again
                // when the page actually changes, which only repeats the same styling.
                updateUI(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.llayout_right_root:
                updateUI(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Position 0 highlights the "tang" label, and any other value highlights "shui"; the position
     * is stored for the next onRefresh.
     */
    private void updateUI(int position) {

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
     * 获取数据
     */
    private void getData() {
        // user_id is part of the signed map as well as a request argument; the timestamp is read
        // back from the map so the sent and signed values match.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getGoldsInfoData(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_LargerMoneyMainModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_LargerMoneyMainModel result) {
                        // Only code "200" with non-null data updates the totals: value6 goes to
                        // the self-built outlet total and value7 to the recommended outlet total.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            if (result.getData() != null){
                                tv_tang_money_count.setText(checkNull(result.getData().getValue6()));
                                tv_shui_money_count.setText(checkNull(result.getData().getValue7()));

                            }
                        }
                    }
                });
    }


    /**
     * Null or empty values become "--", the same placeholder initView uses.
     */
    private String checkNull(String str) {
        return TextUtils.isEmpty(str) ? "--" : str;
    }

}
