/*
 * Drives the super-VIP, referral-record, coin-centre and invitation screens end to end under
 * Robolectric, checking the text, list rows and started activities against the backend's seeded
 * data. Each test logs in as one of the shared AppTest users (vipGates first runs logged out) and
 * opens a screen either through the Mine tab or by building the activity directly. It then settles
 * pending requests before it reads any views. The helpers at the bottom are reused steps: relogin
 * switches user mid-test, coinCentre opens a loaded coin centre, and search filters a referral
 * list by phone number.
 */
package com.cyveren.everydayattention;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Super VIP, referral records and earnings, invitations. */
public class VipJobsTest extends AppTest {

    @Test
    public void openSuperVipArea() {
        // The login has to come before startMain so that the Mine tab renders this user's level
        // and not the logged-out state.
        login(VIP);
        MainActivity main = startMain();
        // Tab index 4 is the one holding the VIP level label and the recommend entry, as both this
        // test and vipGates use it.
        clickTab(main, 4);
        // The level text is what routes the recommend entry to the super-VIP root; vipGates checks
        // the ordinary-user text and its different route.
        assertEquals("超级会员2级", text(main, R.id.tv_vip_level));
        click(main, R.id.custom_recommend_newperson);
        SuperVIPRootActivity root = next(main, SuperVIPRootActivity.class);
        click(root, R.id.tv_four);
        SuperVIPKnowActivity know = next(root, SuperVIPKnowActivity.class);
        assertEquals("会员须知", text(know, R.id.tv_title_name));
        // Opened from the VIP root, the notice screen gets type 1; vipGates expects type 0 when a
        // plain buyer taps the Mine entry instead.
        assertEquals(1, know.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void showPromotionCode() {
        // A non-null drawable on the scan image shows the code image was actually set once the
        // screen loaded.
        V2_SuperVIPCodeActivity code = openFromMine(VIP, R.id.custom_recommend_newperson_v2, V2_SuperVIPCodeActivity.class);
        assertNotNull(((ImageView) code.findViewById(R.id.img_scan_code)).getDrawable());

        // The older code screen is reached by building the root directly; the VIP login done by
        // openFromMine still holds.
        SuperVIPRootActivity root = Robolectric.buildActivity(SuperVIPRootActivity.class).setup().get();
        click(root, R.id.tv_one);
        SuperVIPCodeActivity oldCode = next(root, SuperVIPCodeActivity.class);
        assertNotNull(((ImageView) oldCode.findViewById(R.id.img_scan_code)).getDrawable());
    }

    @Test
    public void seeWhomIRecommended() {
        login(VIP);
        SuperVIPRootActivity root = Robolectric.buildActivity(SuperVIPRootActivity.class).setup().get();
        click(root, R.id.tv_one);
        SuperVIPCodeActivity code = next(root, SuperVIPCodeActivity.class);
        click(code, R.id.tv_recommend_record);
        SuperVIPRecommendRecordDirectActivity direct = next(code, SuperVIPRecommendRecordDirectActivity.class);
        // rows(…, true) flattens each list row into one string; the single direct member's +150.00
        // is the sum of the two direct rewards listed below, 120 + 30.
        assertEquals(Collections.singletonList("推荐人(13800000022) +150.00 2024-04-08 12:00:00"), rows(direct, true));
        clickRow(direct, 0);
        // Tapping the member's row opens that member's fee breakdown.
        SuperVIPRecommendMoney2Activity fees = next(direct, SuperVIPRecommendMoney2Activity.class);
        assertEquals(Arrays.asList("直推会员奖励 +120.00 2024-04-20 12:00:00", "直推会员奖励 +30.00 2024-04-08 12:00:00"),
                rows(fees, true));

        // The code screen is still held here, so a second click on it starts the indirect list
        // without going back through the root.
        click(code, R.id.tv_recommend_record_2);
        SuperVIPRecommendRecordIndirectActivity indirect = next(code, SuperVIPRecommendRecordIndirectActivity.class);
        assertEquals(Collections.singletonList("间推人(13800000023) +10.00 2024-04-09 12:00:00"), rows(indirect, true));

        // Nobody recommended: the list ends at once.
        login(BUYER);
        SuperVIPRecommendRecordDirectActivity none = Robolectric.buildActivity(SuperVIPRecommendRecordDirectActivity.class).setup().get();
        // settle lets the list request finish before the rows are read; an empty result must also
        // show the "no more" footer found below.
        settle();
        assertTrue(rows(none, true).isEmpty());
        assertNotNull(find(none, "没有更多了"));
    }

    @Test
    public void seePromotionFeeDetail() {
        login(VIP);
        SuperVIPRootActivity root = Robolectric.buildActivity(SuperVIPRootActivity.class).setup().get();
        click(root, R.id.tv_three);
        SuperVIPRecommendMoney1Activity detail = next(root, SuperVIPRecommendMoney1Activity.class);
        // The fee detail merges the direct and indirect rewards newest first: the direct 120 and
        // 30 from the member above and the indirect 10.
        assertEquals(Arrays.asList("直推会员奖励 +120.00 2024-04-20 12:00:00", "间推会员奖励 +10.00 2024-04-09 12:00:00",
                "直推会员奖励 +30.00 2024-04-08 12:00:00"), rows(detail, true));
    }

    @Test
    public void inviteFriendsAndServicePoints() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        click(coins, R.id.tv_invite_friends);
        // Each invite click shares a message that starts with a string resource and ends with a
        // download address carrying the logged-in user's id, 1 for BUYER.
        String text = sharedText(coins);
        assertTrue(text, text.startsWith(coins.getString(R.string.text_invite_new_people_)));
        assertTrue(text, text.endsWith("下载链接：http://invite.example/userExtension.html?user_id=1"));
        // The service-point invite uses its own string resource and the userDotExtension page
        // instead of userExtension.
        click(coins, R.id.tv_invite_service_point);
        text = sharedText(coins);
        assertTrue(text, text.startsWith(coins.getString(R.string.text_invite_service_point)));
        assertTrue(text, text.endsWith("userDotExtension.html?user_id=1"));
    }

    @Test
    public void seeNewAndOldFriendEarnings() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        // These are BUYER's new-friend totals; each is backed by exactly one row in the lists
        // below.
        assertEquals("50", text(coins, R.id.tv_new_friends_tang));
        assertEquals("20", text(coins, R.id.tv_new_friends_shui));
        click(coins, R.id.tv_look_detail_new_friends);
        V2_RecommendRecordRootActivity records = next(coins, V2_RecommendRecordRootActivity.class);
        assertEquals("新朋友金币明细", text(records, R.id.tv_title_name));
        assertEquals("糖值金额", text(records, R.id.tv_tang_money_label));
        assertEquals("50", text(records, R.id.tv_tang_money_count));
        assertEquals("20", text(records, R.id.tv_shui_money_count));
        // The records root hosts two fragments; the tang one shows first, and its view is read
        // directly for its rows.
        View tang = fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView();
        assertEquals(Collections.singletonList("推荐人(13800000022) +50 2024-05-05 12:00:00"), rows(tang, true));
        clickRow(tang, 0);
        V2_RecommendMingXiDetailActivity detail = next(records, V2_RecommendMingXiDetailActivity.class);
        assertEquals("推广费明细", text(detail, R.id.tv_title_name));
        assertEquals(Collections.singletonList("邀请新朋友奖励 +50 2024-05-05 12:00:00"), rows(detail, true));

        // Clicking the right header switches the root to the shui fragment.
        click(records, R.id.llayout_right_root);
        View shui = fragment(records, V2_RecommendRecordShuiZhuanFragment.class).getView();
        assertEquals(Collections.singletonList("间推人(13800000023) +20 2024-05-06 12:00:00"), rows(shui, true));
        clickRow(shui, 0);
        detail = next(records, V2_RecommendMingXiDetailActivity.class);
        assertEquals(Collections.singletonList("新朋友间推奖励 +20 2024-05-06 12:00:00"), rows(detail, true));

        // the super VIP woke an old friend up: the same screens with source type 2
        relogin(VIP);
        // A fresh coin centre is needed so the counts reflect the VIP's data and not BUYER's.
        coins = coinCentre();
        click(coins, R.id.tv_look_detail_old_friends);
        records = next(coins, V2_RecommendRecordRootActivity.class);
        assertEquals("唤醒老朋友金币明细", text(records, R.id.tv_title_name));
        assertEquals("500", text(records, R.id.tv_tang_money_count));
        // "--" is what the count shows where the VIP has no indirect old-friend total.
        assertEquals("--", text(records, R.id.tv_shui_money_count));
        tang = fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView();
        clickRow(tang, 0);
        detail = next(records, V2_RecommendMingXiDetailActivity.class);
        assertEquals(Collections.singletonList("唤醒老朋友奖励 +500 2024-04-06 12:00:00"), rows(detail, true));
    }

    @Test
    public void seeWeChatInviteEarnings() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        assertEquals("13", text(coins, R.id.tv_wechat_tang));
        click(coins, R.id.tv_look_detail_wechat);
        V2_InviteWechatRecommendMoneyActivity wechat = next(coins, V2_InviteWechatRecommendMoneyActivity.class);
        assertEquals(Collections.singletonList("微信邀请奖励 +13 2024-05-07 12:00:00"), rows(wechat, true));
    }

    @Test
    public void seeServicePointEarnings() {
        login(VIP);
        V2_LargerMoney2Activity coins = coinCentre();
        click(coins, R.id.tv_look_detail_service_point);
        V2_ServicePointRootActivity points = next(coins, V2_ServicePointRootActivity.class);
        assertEquals("服务网点金币明细", text(points, R.id.tv_title_name));
        assertEquals("自建网点收益明细", text(points, R.id.tv_tang_money_label));
        // The service-point root reuses the records root's label and count ids: the left count
        // shows "--" and the right count 1000.
        assertEquals("--", text(points, R.id.tv_tang_money_count));
        assertEquals("1000", text(points, R.id.tv_shui_money_count));
        // The list of V2_ServicePointRightFragment starts out empty.
        assertEquals(Collections.emptyList(), rows(fragment(points, V2_ServicePointRightFragment.class).getView(), true));
        click(points, R.id.llayout_right_root);
        // After the click on llayout_right_root, the test reads V2_ServicePointLeftFragment, which
        // holds the one recommended-point row worth 1000.
        View recommended = fragment(points, V2_ServicePointLeftFragment.class).getView();
        assertEquals(Collections.singletonList("推荐人(13800000004) +1000 2024-04-07 12:00:00"), rows(recommended, true));
        clickRow(recommended, 0);
        V2_RecommendMingXiDetailActivity detail = next(points, V2_RecommendMingXiDetailActivity.class);
        assertEquals(Collections.singletonList("推荐服务网点奖励 +1000 2024-04-07 12:00:00"), rows(detail, true));
    }

    @Test
    public void readTheActivityRules() {
        login(BUYER);
        V2_LargerMoney2Activity coins = coinCentre();
        click(coins, R.id.rlayout_ruler_root);
        V2_LargerMoneyActivityRulerActivity rules = next(coins, V2_LargerMoneyActivityRulerActivity.class);
        assertEquals("活动规则", text(rules, R.id.tv_title_name));
        // Only a fragment of the rules text is checked, so edits elsewhere in the rules don't
        // break the test.
        assertTrue(text(rules, R.id.tv_message).contains("超级会员的基本要求及操作流程"));
    }

    /** The level decides the super-VIP screen; a login gate; invitations need a balance of 100. */
    @Test
    public void vipGates() {
        // Nobody is logged in yet, so the recommend entry must lead to LoginActivity.
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.custom_recommend_newperson);
        next(main, LoginActivity.class);

        // relogin is used because a login prompt has already been started in this test.
        relogin(BUYER);
        main = startMain();
        clickTab(main, 4);
        assertEquals("普通用户", text(main, R.id.tv_vip_level));
        click(main, R.id.custom_recommend_newperson);
        SuperVIPKnowActivity know = next(main, SuperVIPKnowActivity.class);
        // A plain buyer is routed straight to the notice screen with type 0, skipping the
        // super-VIP root.
        assertEquals(0, know.getIntent().getIntExtra("type", -1));

        // This user holds 60, below the 100 that invitations require.
        relogin("13800000004"); // balance 60
        V2_LargerMoney2Activity coins = coinCentre();
        // drainStarted empties the started-activity queue, so the null check below reflects only
        // the invite click.
        drainStarted(coins);
        click(coins, R.id.tv_invite_friends);
        // No share or activity is started; a tip dialog asking the user to upgrade appears
        // instead.
        assertNull(shadowOf(coins).getNextStartedActivity());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("升成超级会员邀请，终身获得返利。", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The referral lists search by phone number; no match leaves the list empty. */
    @Test
    public void recordsSearchByPhone() {
        login(BUYER);
        // tab_position 1 opens on the shui tab, and source_type 1 selects new friends (old friends
        // use type 2 in seeNewAndOldFriendEarnings).
        V2_RecommendRecordRootActivity records = Robolectric.buildActivity(V2_RecommendRecordRootActivity.class,
                new Intent().putExtra("tab_position", 1).putExtra("source_type", 1)).setup().get();
        settle();
        // The last four digits of the indirect member's number match only the shui row, so the
        // tang list goes empty.
        search(records, "0023");
        assertEquals(Collections.singletonList("间推人(13800000023) +20 2024-05-06 12:00:00"),
                rows(fragment(records, V2_RecommendRecordShuiZhuanFragment.class).getView(), true));
        assertEquals(Collections.emptyList(), rows(fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView(), true));
        // A second search replaces the first filter, so the tang row comes back.
        search(records, "0022");
        assertEquals(Collections.singletonList("推荐人(13800000022) +50 2024-05-05 12:00:00"),
                rows(fragment(records, V2_RecommendRecordTangZhuanFragment.class).getView(), true));

        V2_InviteWechatRecommendMoneyActivity wechat = Robolectric.buildActivity(V2_InviteWechatRecommendMoneyActivity.class).setup().get();
        settle();
        // A number no referral has leaves the WeChat list empty.
        search(wechat, "13900000000");
        assertEquals(Collections.emptyList(), rows(wechat, true));
    }

    /** Logs in as another user (the login screen's wait needs the flag cleared first). */
    private static void relogin(String mobile) {
        Preference.putBoolean("CHECK_LOGED", false);
        login(mobile);
    }

    private static V2_LargerMoney2Activity coinCentre() {
        // settle after setup waits for the centre's requests, so callers can read counts at once.
        V2_LargerMoney2Activity coins = Robolectric.buildActivity(V2_LargerMoney2Activity.class).setup().get();
        settle();
        return coins;
    }

    private static void search(FragmentActivity a, String phone) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(phone);
        // Firing IME_ACTION_SEARCH runs the field's editor-action listener as the keyboard's
        // search key would; settle then waits for the filtered request.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }
}
