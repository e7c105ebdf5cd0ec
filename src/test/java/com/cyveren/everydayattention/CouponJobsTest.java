/*
 * Exercises coupons through the app's screens: claiming from the find list, viewing the buyer's
 * own coupons, and picking one for an order. Each test checks the rows on screen against the
 * user_coupons and coupons tables in store. Lists load from the server asynchronously, so tests
 * wait with idleUntil or settle before reading rows. The row helpers read each row's claim button
 * (tv_status_chek), which is visible while the coupon can still be claimed.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyveren.everydayattention.activity.CouponFindListActivity;
import com.cyveren.everydayattention.activity.CouponShopListActivity;
import com.cyveren.everydayattention.activity.CouponUserListActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.fragment.FindFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons. Seed: coupon 1 鲜果铺满50减5元 (shop 1, held by the buyer), 2 邻里便利超市3元抵用券 (shop 2), 3 全平台满100减10元. */
public class CouponJobsTest extends AppTest {

    /**
     * A guest reaches the list from the find tab (tab 3), sees all three coupons, and is sent to
     * login on claiming. After login the list reloads with coupon 1 marked held. Claiming coupon 2
     * then succeeds, adds a user_coupons row and leaves the coupon's count at 49.
     */
    @Test
    public void findAndClaimCoupons() {
        MainActivity main = startMain();
        clickTab(main, 3);
        fragment(main, FindFragment.class).getView().findViewById(R.id.tv_five).performClick();
        idle();
        CouponFindListActivity list = next(main, CouponFindListActivity.class);
        assertEquals("优惠券", text(list, R.id.tv_title_name));
        List<String> rows = rows(list, true);
        assertEquals(3, rows.size());
        assertEquals("5 满50元可用 满减券 鲜果铺满50减5元 有效期：2024-01-01 00:00:00~2030-12-31 23:59:59 立即领取", rows.get(0));

        claim(list, 1);
        LoginActivity login = next(list, LoginActivity.class);
        type(login, R.id.et_username, BUYER);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        // Waits until the login screen finishes, which the test takes as a completed login.
        idleUntil(login::isFinishing);
        // Drops the toasts shown so far, so the claim's 领取成功 is the one awaited.
        ShadowToast.reset();
        // the login event reloads the list with the buyer's coupons marked
        idleUntil(() -> rowViews(list).size() == 3 && !claimable(list, 0));
        claim(list, 1);
        assertEquals("领取成功", awaitToast());
        assertTrue(!claimable(list, 1));
        assertTrue(claimable(list, 2));
        assertNotNull(held("1", "2"));
        assertEquals(49, Store.num(store.find("coupons", "coupon_id", "2"), "num"), 0);

        // the product page opens the list of its shop's coupons
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponFindListActivity.class);
        intent.putExtra("shop_id", "2");
        CouponFindListActivity shop = Robolectric.buildActivity(CouponFindListActivity.class, intent).setup().get();
        idleUntil(() -> rowViews(shop).size() == 1);
        assertTrue(rows(shop, true).get(0).contains("邻里便利超市3元抵用券"));
        assertTrue(!claimable(shop, 0));
    }

    /**
     * The buyer already holds coupon 1, and adding coupon 3 makes two rows, expected with coupon 3
     * first.
     */
    @Test
    public void seeMyCoupons() {
        store.table("user_coupons").add(userCoupon("1", "3"));
        CouponUserListActivity mine = openFromMine(BUYER, R.id.custom_two, CouponUserListActivity.class);
        assertEquals("优惠券", text(mine, R.id.tv_title_name));
        List<String> rows = rows(mine, true);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("全平台满100减10元"));
        assertTrue(rows.get(1), rows.get(1).contains("鲜果铺满50减5元"));
    }

    /**
     * The buyer holds coupons 1, 2 and 3. For shop 1 the picker offers coupons 3 and 1 but not
     * shop 2's coupon 2, and picking row 1 and confirming returns coupon_id 1. For shop 2 it
     * offers two rows, and confirming with none picked returns an empty coupon_id.
     */
    @Test
    public void chooseCouponUsableAtShop() {
        store.table("user_coupons").add(userCoupon("1", "2"));
        store.table("user_coupons").add(userCoupon("1", "3"));
        login(BUYER);
        // as FillInOrderActivity opens it for shop 1
        CouponShopListActivity pick = openPicker("1");
        assertEquals("可用优惠券", text(pick, R.id.tv_title_name));
        List<String> rows = rows(pick, true);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("全平台满100减10元"));
        assertTrue(rows.get(1), rows.get(1).contains("鲜果铺满50减5元"));
        rowViews(pick).get(1).performClick();
        idle();
        // The confirm menu item finishes the picker with RESULT_OK and puts the choice in the
        // result intent.
        shadowOf(pick).clickMenuItem(R.id.action_coupon_add);
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("1", shadowOf(pick).getResultIntent().getStringExtra("coupon_id"));

        CouponShopListActivity none = openPicker("2");
        assertEquals(2, rows(none, true).size());
        shadowOf(none).clickMenuItem(R.id.action_coupon_add);
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertEquals("", shadowOf(none).getResultIntent().getStringExtra("coupon_id"));
    }

    /** A coupon is claimed once: a second claim from a list shown before the first is refused, and a used coupon is no longer offered. */
    @Test
    public void claimingTwice() {
        // Both lists load before any claim, so the second still offers coupon 3 after the first
        // claims it. The server refuses the repeat, adds no second row and takes only one from the
        // count, leaving 199.
        login(BUYER);
        CouponFindListActivity first = Robolectric.buildActivity(CouponFindListActivity.class).setup().get();
        CouponFindListActivity second = Robolectric.buildActivity(CouponFindListActivity.class).setup().get();
        idleUntil(() -> rowViews(first).size() == 3 && rowViews(second).size() == 3);
        assertTrue(!claimable(first, 0));
        claim(first, 2);
        assertEquals("领取成功", awaitToast());
        ShadowToast.reset();
        claim(second, 2);
        assertEquals("您已经领取过该优惠券", awaitToast());
        assertTrue(claimable(second, 2));
        assertEquals(1, store.where("user_coupons", "coupon_id", "3").size());
        assertEquals(199, Store.num(store.find("coupons", "coupon_id", "3"), "num"), 0);

        // Marking the held coupon 1 as status 1 drops it from shop 1's picker, leaving only coupon
        // 3.
        held("1", "1").addProperty("status", "1");
        assertEquals(1, rows(openPicker("1"), true).size());
    }

    // ---- helpers ----

    private static CouponShopListActivity openPicker(String shopId) {
        // The picker filters by the shop_id extra, and settle lets its rows load before it is
        // returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponShopListActivity.class);
        intent.putExtra("shop_id", shopId);
        CouponShopListActivity a = Robolectric.buildActivity(CouponShopListActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /**
     * Scans the user's user_coupons rows and returns the first whose coupon_id matches, or null if
     * there is none.
     */
    private JsonObject held(String userId, String couponId) {
        for (JsonObject uc : store.where("user_coupons", "user_id", userId)) {
            if (couponId.equals(Store.str(uc, "coupon_id"))) {
                return uc;
            }
        }
        return null;
    }

    /**
     * Builds a held, unused coupon row (status 0, no order) stamped with the store's current time;
     * callers add it before the screens load.
     */
    private JsonObject userCoupon(String userId, String couponId) {
        JsonObject uc = new JsonObject();
        uc.addProperty("id", store.newId("user_coupons"));
        uc.addProperty("user_id", userId);
        uc.addProperty("coupon_id", couponId);
        uc.addProperty("status", "0");
        uc.addProperty("order_id", "");
        uc.addProperty("created_at", Store.time(store.now()));
        return uc;
    }

    /**
     * Taps the row's claim button and runs the main looper so the tap's handlers run.
     */
    private static void claim(Activity list, int row) {
        rowViews(list).get(row).findViewById(R.id.tv_status_chek).performClick();
        idle();
    }

    /**
     * True while the row's claim button is visible.
     */
    private static boolean claimable(Activity list, int row) {
        return rowViews(list).get(row).findViewById(R.id.tv_status_chek).getVisibility() == View.VISIBLE;
    }
}
