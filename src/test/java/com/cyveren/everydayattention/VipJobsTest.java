package com.cyveren.everydayattention;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.SuperVIPCodeActivity;
import com.cyveren.everydayattention.activity.SuperVIPKnowActivity;
import com.cyveren.everydayattention.activity.SuperVIPRecommendMoney1Activity;
import com.cyveren.everydayattention.activity.SuperVIPRecommendMoney2Activity;
import com.cyveren.everydayattention.activity.SuperVIPRecommendRecordDirectActivity;
import com.cyveren.everydayattention.activity.SuperVIPRecommendRecordIndirectActivity;
import com.cyveren.everydayattention.activity.SuperVIPRootActivity;
import com.cyveren.everydayattention.activity.V2_InviteWechatRecommendMoneyActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_LargerMoneyActivityRulerActivity;
import com.cyveren.everydayattention.activity.V2_RecommendMingXiDetailActivity;
import com.cyveren.everydayattention.activity.V2_RecommendRecordRootActivity;
import com.cyveren.everydayattention.activity.V2_ServicePointRootActivity;
import com.cyveren.everydayattention.activity.V2_SuperVIPCodeActivity;
import com.cyveren.everydayattention.fragment.V2_RecommendRecordShuiZhuanFragment;
import com.cyveren.everydayattention.fragment.V2_RecommendRecordTangZhuanFragment;
import com.cyveren.everydayattention.fragment.V2_ServicePointLeftFragment;
import com.cyveren.everydayattention.fragment.V2_ServicePointRightFragment;
import com.cyveren.everydayattention.utils.Preference;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs L1–L9: super VIP, referral records and earnings, invitations. */
public class VipJobsTest extends AppTest {

    private static final String VIP = "13800000005";

    @Test
    public void l1_openSuperVipArea() {
        login(VIP);
        MainActivity main = startMain();
        clickTab(main, 4);
        assertEquals("超级会员2级", text(main, R.id.tv_vip_level));
        click(main, R.id.custom_recommend_newperson);
        SuperVIPRootActivity root = next(main, SuperVIPRootActivity.class);
        click(root, R.id.tv_four);
        SuperVIPKnowActivity know = next(root, SuperVIPKnowActivity.class);
        assertEquals("会员须知", text(know, R.id.tv_title_name));
        assertEquals(1, know.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void l2_showPromotionCode() {
        login(VIP);
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.custom_recommend_newperson_v2);
        V2_SuperVIPCodeActivity code = next(main, V2_SuperVIPCodeActivity.class);
        assertNotNull(((ImageView) code.findViewById(R.id.img_scan_code)).getDrawable());

        SuperVIPRootActivity root = Robolectric.buildActivity(SuperVIPRootActivity.class).setup().get();
        click(root, R.id.tv_one);
        SuperVIPCodeActivity oldCode = next(root, SuperVIPCodeActivity.class);
        assertNotNull(((ImageView) oldCode.findViewById(R.id.img_scan_code)).getDrawable());
    }

    @Test
    public void l3_seeWhomIRecommended() {
        login(VIP);
        SuperVIPRootActivity root = Robolectric.buildActivity(SuperVIPRootActivity.class).setup().get();
        click(root, R.id.tv_one);
        SuperVIPCodeActivity code = next(root, SuperVIPCodeActivity.class);
        click(code, R.id.tv_recommend_record);
        SuperVIPRecommendRecordDirectActivity direct = next(code, SuperVIPRecommendRecordDirectActivity.class);
        assertEquals(Collections.singletonList("推荐人(13800000022) +150.00 2024-04-08 12:00:00"), rows(direct));
        clickRow(direct, 0);
        SuperVIPRecommendMoney2Activity fees = next(direct, SuperVIPRecommendMoney2Activity.class);
        assertEquals(Arrays.asList("直推会员奖励 +120.00 2024-04-20 12:00:00", "直推会员奖励 +30.00 2024-04-08 12:00:00"),
                rows(fees));

        click(code, R.id.tv_recommend_record_2);
        SuperVIPRecommendRecordIndirectActivity indirect = next(code, SuperVIPRecommendRecordIndirectActivity.class);
        assertEquals(Collections.singletonList("间推人(13800000023) +10.00 2024-04-09 12:00:00"), rows(indirect));
    }

    @Test
    public void l4_seePromotionFeeDetail() {
        login(VIP);
        SuperVIPRootActivity root = Robolectric.buildActivity(SuperVIPRootActivity.class).setup().get();
        click(root, R.id.tv_three);
        SuperVIPRecommendMoney1Activity detail = next(root, SuperVIPRecommendMoney1Activity.class);
        assertEquals(Arrays.asList("直推会员奖励 +120.00 2024-04-20 12:00:00", "间推会员奖励 +10.00 2024-04-09 12:00:00",
                "直推会员奖励 +30.00 2024-04-08 12:00:00"), rows(detail));
    }

    @Test
    public void l5_inviteFriendsAndServicePoints() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        click(coins, R.id.tv_invite_friends);
        String text = sharedText(coins);
        assertTrue(text, text.startsWith(coins.getString(R.string.text_invite_new_people_)));
        assertTrue(text, text.endsWith("下载链接：http://invite.example/userExtension.html?user_id=1"));
        click(coins, R.id.tv_invite_service_point);
        text = sharedText(coins);
        assertTrue(text, text.startsWith(coins.getString(R.string.text_invite_service_point)));
        assertTrue(text, text.endsWith("userDotExtension.html?user_id=1"));
    }

    @Test
    public void l6_seeNewAndOldFriendEarnings() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        assertEquals("50", text(coins, R.id.tv_new_friends_tang));
        assertEquals("20", text(coins, R.id.tv_new_friends_shui));
        click(coins, R.id.tv_look_detail_new_friends);
        V2_RecommendRecordRootActivity records = next(coins, V2_RecommendRecordRootActivity.class);
        assertEquals("新朋友金币明细", text(records, R.id.tv_title_name));
        assertEquals("糖值金额", text(records, R.id.tv_tang_money_label));
        assertEquals("50", text(records, R.id.tv_tang_money_count));
        assertEquals("20", text(records, R.id.tv_shui_money_count));
        View tang = fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView();
        assertEquals(Collections.singletonList("推荐人(13800000022) +50 2024-05-05 12:00:00"), rows(tang));
        clickRow(tang, 0);
        V2_RecommendMingXiDetailActivity detail = next(records, V2_RecommendMingXiDetailActivity.class);
        assertEquals("推广费明细", text(detail, R.id.tv_title_name));
        assertEquals(Collections.singletonList("邀请新朋友奖励 +50 2024-05-05 12:00:00"), rows(detail));

        click(records, R.id.llayout_right_root);
        View shui = fragment(records, V2_RecommendRecordShuiZhuanFragment.class).getView();
        assertEquals(Collections.singletonList("间推人(13800000023) +20 2024-05-06 12:00:00"), rows(shui));
        clickRow(shui, 0);
        detail = next(records, V2_RecommendMingXiDetailActivity.class);
        assertEquals(Collections.singletonList("新朋友间推奖励 +20 2024-05-06 12:00:00"), rows(detail));

        // the super VIP woke an old friend up: the same screens with source type 2
        relogin(VIP);
        coins = coinCentre();
        click(coins, R.id.tv_look_detail_old_friends);
        records = next(coins, V2_RecommendRecordRootActivity.class);
        assertEquals("唤醒老朋友金币明细", text(records, R.id.tv_title_name));
        assertEquals("500", text(records, R.id.tv_tang_money_count));
        assertEquals("--", text(records, R.id.tv_shui_money_count));
        tang = fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView();
        clickRow(tang, 0);
        detail = next(records, V2_RecommendMingXiDetailActivity.class);
        assertEquals(Collections.singletonList("唤醒老朋友奖励 +500 2024-04-06 12:00:00"), rows(detail));
    }

    @Test
    public void l7_seeWeChatInviteEarnings() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        assertEquals("13", text(coins, R.id.tv_wechat_tang));
        click(coins, R.id.tv_look_detail_wechat);
        V2_InviteWechatRecommendMoneyActivity wechat = next(coins, V2_InviteWechatRecommendMoneyActivity.class);
        assertEquals(Collections.singletonList("微信邀请奖励 +13 2024-05-07 12:00:00"), rows(wechat));
    }

    @Test
    public void l8_seeServicePointEarnings() {
        login(VIP);
        V2_LargerMoney2Activity coins = coinCentre();
        click(coins, R.id.tv_look_detail_service_point);
        V2_ServicePointRootActivity points = next(coins, V2_ServicePointRootActivity.class);
        assertEquals("服务网点金币明细", text(points, R.id.tv_title_name));
        assertEquals("自建网点收益明细", text(points, R.id.tv_tang_money_label));
        assertEquals("--", text(points, R.id.tv_tang_money_count));
        assertEquals("1000", text(points, R.id.tv_shui_money_count));
        assertEquals(Collections.emptyList(), rows(fragment(points, V2_ServicePointRightFragment.class).getView()));
        click(points, R.id.llayout_right_root);
        View recommended = fragment(points, V2_ServicePointLeftFragment.class).getView();
        assertEquals(Collections.singletonList("推荐人(13800000004) +1000 2024-04-07 12:00:00"), rows(recommended));
        clickRow(recommended, 0);
        V2_RecommendMingXiDetailActivity detail = next(points, V2_RecommendMingXiDetailActivity.class);
        assertEquals(Collections.singletonList("推荐服务网点奖励 +1000 2024-04-07 12:00:00"), rows(detail));
    }

    @Test
    public void l9_readTheActivityRules() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        click(coins, R.id.rlayout_ruler_root);
        V2_LargerMoneyActivityRulerActivity rules = next(coins, V2_LargerMoneyActivityRulerActivity.class);
        assertEquals("活动规则", text(rules, R.id.tv_title_name));
        assertTrue(text(rules, R.id.tv_message).contains("超级会员的基本要求及操作流程"));
    }

    /** The level decides the super-VIP screen; a login gate; invitations need a balance of 100. */
    @Test
    public void vipGates() {
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.custom_recommend_newperson);
        next(main, LoginActivity.class);

        relogin(BUYER);
        main = startMain();
        clickTab(main, 4);
        assertEquals("普通用户", text(main, R.id.tv_vip_level));
        click(main, R.id.custom_recommend_newperson);
        SuperVIPKnowActivity know = next(main, SuperVIPKnowActivity.class);
        assertEquals(0, know.getIntent().getIntExtra("type", -1));

        relogin("13800000004"); // balance 60
        V2_LargerMoney2Activity coins = coinCentre();
        while (shadowOf(coins).getNextStartedActivity() != null) {
            // earlier screens' starts
        }
        click(coins, R.id.tv_invite_friends);
        assertNull(shadowOf(coins).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("升成超级会员邀请，终身获得返利。", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The referral lists search by phone number; no match leaves the list empty. */
    @Test
    public void recordsSearchByPhone() {
        login(BUYER);
        V2_RecommendRecordRootActivity records = Robolectric.buildActivity(V2_RecommendRecordRootActivity.class,
                new Intent().putExtra("tab_position", 1).putExtra("source_type", 1)).setup().get();
        settle();
        search(records, "0023");
        assertEquals(Collections.singletonList("间推人(13800000023) +20 2024-05-06 12:00:00"),
                rows(fragment(records, V2_RecommendRecordShuiZhuanFragment.class).getView()));
        assertEquals(Collections.emptyList(), rows(fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView()));
        search(records, "0022");
        assertEquals(Collections.singletonList("推荐人(13800000022) +50 2024-05-05 12:00:00"),
                rows(fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView()));

        V2_InviteWechatRecommendMoneyActivity wechat = Robolectric.buildActivity(V2_InviteWechatRecommendMoneyActivity.class).setup().get();
        settle();
        search(wechat, "13900000000");
        assertEquals(Collections.emptyList(), rows(wechat));
    }

    /** Logs in as another user (the login screen's wait needs the flag cleared first). */
    private static void relogin(String mobile) {
        Preference.putBoolean("CHECK_LOGED", false);
        login(mobile);
    }

    private static V2_LargerMoney2Activity coinCentre() {
        V2_LargerMoney2Activity coins = Robolectric.buildActivity(V2_LargerMoney2Activity.class).setup().get();
        settle();
        return coins;
    }

    /** The text handed to the system share sheet. */
    private static String sharedText(FragmentActivity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void search(FragmentActivity a, String phone) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(phone);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- list helpers ----

    private static List<String> rows(FragmentActivity a) {
        return rows(a.getWindow().getDecorView());
    }

    private static void clickRow(FragmentActivity a, int index) {
        clickRow(a.getWindow().getDecorView(), index);
    }

    /** The data rows of the (first) list under root, laid out tall enough to show them all. */
    private static List<View> rowViews(View root) {
        RecyclerView rv = find(root, RecyclerView.class);
        assertNotNull("no list", rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            int data = rv.getChildAdapterPosition(rv.getChildAt(i)) - adapter.getHeaderCount();
            if (data >= 0 && data < adapter.getCount()) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    /** What each data row shows: its visible texts (or hints) joined by " ". */
    private static List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(root)) {
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            out.add(sb.toString().trim().replaceAll(" +", " "));
        }
        return out;
    }

    private static void clickRow(View root, int index) {
        rowViews(root).get(index).performClick();
        idle();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            sb.append(tv.getText().length() > 0 || tv.getHint() == null ? tv.getText() : tv.getHint()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
