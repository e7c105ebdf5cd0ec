/*
 * Shows a fixed page of activity rules: the toolbar gets a title and a back arrow, and initView
 * fills a text view by rendering a hard-coded HTML string. The rules text exists only in this
 * class, so changing it means editing initView and rebuilding the app.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.SystemBarHelper;

/**
 * 活动规则页面
 */

public class V2_LargerMoneyActivityRulerActivity extends BaseActivity {

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.tv_message)
    TextView tv_message;

    /**
     * Holds the rules markup. It stays empty until initView assigns it, and nothing reads it after
     * it is rendered.
     */
    private String HTML_DATA = "";

    private static final String TAG = "V2_LargerMoneyActivityRulerActivity";

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_lagermoney_ruler;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void initToolbar() {
        mTvTitleName.setText("活动规则");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before; onOptionsItemSelected handles the up arrow enabled here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow arrives as android.R.id.home and closes the page; any
                // other item falls through to the superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        // Each paragraph starts with two full-width spaces as an indent, <br /> ends a line, and
        // headings are wrapped in <b><tt> for bold monospace text; Html.fromHtml turns these tags
        // into spans for the text view.
        HTML_DATA = "　　" +
                "晋升《天天关注》超级会员，终身获得平台百万订单费。让您真正的体验到躺睡赚的魅力。" +
                "<br />" +
                "　　<b><tt>一、《天天关注》超级会员的基本要求及操作流程。</tt></b><br />" +
                "　　1、下载并注册《天天关注》APP。<br />" +
                "　　2、《天天关注》余额预存百元，程序会自动升级为“超级会员”，开启“躺睡赚”所有赚金币模式。<br />" +
                "　　3、特别注意：推广期间余额不可低于百元，否则将影响推广金币入账，若不做推广余额随时可消费为零元。<br />" +
                "　　<b><tt>二、《天天关注》躺睡赚推广须知及业务流程。</tt></b><br />" +
                "　　1、晋升超级会员，拥有自己的推广二维码及邀请码，在微信群、朋友圈邀请新人，邀请新用户下单赚取金币（新用户下单终身获得返利）。若邀请的用户是三个月未下单的老用户，赚取金币和新用户同样对待（老用户下单终身获得返利）。此邀请简称“躺赚”。<br />" +
                "　　2、您邀请的用户，在您的指导下“用户”邀请的新用户和老用户下单赚取金币。（您终身获得返利）。此邀请简称“睡赚”。<br />" +
                "　　3、分享宝贝赚金币，请在平台内任意选择您喜欢的商品，分享、点击“天天关注口令”发送好友购买下单，单单返利，时时到账，此分享简称“躺赚”。<br />" +
                "　　4、自建服务网点和推荐好友建立服务网点，0”投资；“0”囤货；“0”发货；“0”风险；用户下单，0”运费配送到服务网点，自建网点和推荐网点双重收入。（用户下单终身获得返利）。统称“躺睡赚”。<br />" +
                "　　<b><tt>三、金币兑换</tt></b><br />" +
                "　　综合以上所有赚取的金币，支持转入《天天关注》余额消费，支持提现，现金到账，无任何手续费。";

        tv_message.setText(Html.fromHtml(HTML_DATA));
    }
}
