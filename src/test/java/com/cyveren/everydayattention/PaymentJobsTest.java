/*
 * Robolectric tests that drive the payment and recharge screens against the in-memory backend
 * `store` and check what each payment leaves in its tables: orders, users, ledgers, payments and
 * user_coupons. Each test logs in as BUYER and opens a screen through a helper. `payOrder` opens
 * PayOrderActivity from an order row, and `scan` plays the home page's scan round trip through
 * CaptureActivity. `payShop` enters an amount and hands the coupon screen's result back. The test
 * then clicks, types the pay password through OrderJobsTest.payPassword and checks the toasts,
 * dialogs and rows that follow.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.CouponShopListDialogActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.PayDirectActivity;
import com.cyveren.everydayattention.activity.PayOrderActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_RechargeActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.model.FillOrderCommitModel;
import com.cyveren.everydayattention.utils.Preference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.cyveren.everydayattention.OrderJobsTest.awaitDialog;
import static com.cyveren.everydayattention.OrderJobsTest.expectToast;
import static com.cyveren.everydayattention.OrderJobsTest.payPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment (and the recharge that shares its code). */
public class PaymentJobsTest extends AppTest {

    /**
     * Worked numbers: the balance shows ¥500.00, order 9001 costs ¥59.80, so the buyer is left
     * with 500 - 59.8 = 440.2.
     */
    @Test
    public void payWithBalance() {
        login(BUYER);
        PayOrderActivity pay = payOrder("9001", false);
        assertEquals("账户余额(¥500.00)", text(pay, R.id.tv_balance));
        // 余额支付 is the method marked on opening.
        ImageView mark = (ImageView) pay.findViewById(R.id.img_status_account);
        // The selected method is known only by the drawable its mark was created from, so the
        // check compares resource ids.
        assertEquals(R.drawable.icon_xuanze, shadowOf(mark.getDrawable()).getCreatedFromResId());
        click(pay, R.id.btn_pay);
        payPassword("888888");
        expectToast("支付成功");
        // The success dialog carries the paid amount, and the shop name is looked up inside its
        // view tree.
        Dialog success = awaitDialog("¥59.80");
        assertNotNull(findContaining(success.getWindow().getDecorView(), "鲜果铺"));
        JsonObject o = store.find("orders", "order_id", "9001");
        // order_type goes from 1 (pending, as the failing cases below keep it) to 2 once paid.
        assertEquals(2, (int) Store.num(o, "order_type"));
        assertEquals("余额支付", Store.str(o, "pay_way"));
        assertEquals(440.2, balance("1"), 0.001);
        assertEquals("订单支付（鲜果铺）", Store.str(newest("ledgers"), "content"));
    }

    /** The pay password: empty, wrong, remembered; and a balance too small. */
    @Test
    public void payPasswordRules() {
        login(BUYER);
        PayOrderActivity pay = payOrder("9001", false);
        click(pay, R.id.btn_pay);
        // An empty password only toasts; the password dialog stays open so the user can type
        // again.
        payPassword("");
        assertEquals("请输入支付密码", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Wrong, with "remember" ticked: refused, and the remembering is undone.
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_remember_pass)).setChecked(true);
        payPassword("123123");
        expectToast("支付密码错误");
        // A wrong password clears the REMEMBER_PAY_PASS preference even though the box was ticked.
        assertFalse(Preference.getBoolean("REMEMBER_PAY_PASS", false));
        // Right, but the balance is short.
        store.find("users", "user_id", "1").addProperty("balance", 10);
        click(pay, R.id.btn_pay);
        payPassword("888888");
        expectToast("余额不足，当前余额10.00元");
        // A short balance leaves the order pending and the balance at 10.
        assertEquals(1, (int) Store.num(store.find("orders", "order_id", "9001"), "order_type"));
        assertEquals(10, balance("1"), 0.001);
        // Right and remembered: the next payment asks no more.
        store.find("users", "user_id", "1").addProperty("balance", 500);
        click(pay, R.id.btn_pay);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_remember_pass)).setChecked(true);
        payPassword("888888");
        expectToast("支付成功");
        // A second pending order, 9100, is built from 9001's row and added to the orders table, so
        // the remembered password can be tested on a fresh payment.
        JsonObject second = (JsonObject) Store.dup(store.find("orders", "order_id", "9001"));
        second.addProperty("order_id", "9100");
        second.addProperty("order_type", 1);
        store.table("orders").add(second);
        Dialog before = ShadowDialog.getLatestDialog();
        // Earlier toasts are cleared so the first payment's 支付成功 cannot satisfy the next check.
        ShadowToast.reset();
        click(payOrder("9100", false), R.id.btn_pay);
        expectToast("支付成功");
        assertFalse(findContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "¥59.80") == null);
        // A new dialog object means this payment went straight to the success dialog without
        // asking for the password.
        assertTrue(before != ShadowDialog.getLatestDialog());
        assertEquals(2, (int) Store.num(second, "order_type"));
        // The balance was reset to 500 before the two ¥59.80 payments, so 500 - 119.6 = 380.4
        // remains.
        assertEquals(500 - 2 * 59.8, balance("1"), 0.001);
    }

    @Test
    public void payWithWeChat() {
        login(BUYER);
        PayOrderActivity pay = payOrder("9001", false);
        // Selecting WeChat makes the pay button start a WeChat payment; in the test environment
        // WeChat is not installed.
        click(pay, R.id.rlayout_pay_wechat);
        click(pay, R.id.btn_pay);
        expectToast("请先安装微信");
        JsonObject p = store.find("payments", "out_trade_no", "9001");
        assertEquals("wechat", Store.str(p, "channel"));
        assertEquals("0", Store.str(p, "status"));
        // The payments row is written with status "0" before the channel fails, and the order
        // stays pending.
        assertEquals(1, (int) Store.num(store.find("orders", "order_id", "9001"), "order_type"));
        // An order with a member product is paid from the balance only.
        PayOrderActivity vip = payOrder("9001", true);
        assertEquals(View.GONE, vip.findViewById(R.id.rlayout_pay_wechat).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.rlayout_pay_alipay).getVisibility());
    }

    @Test
    public void payWithAlipay() {
        login(BUYER);
        PayOrderActivity pay = payOrder("9001", false);
        click(pay, R.id.rlayout_pay_alipay);
        click(pay, R.id.btn_pay);
        // Alipay fails here, yet a payment row is still recorded, and neither the order nor the
        // balance changes.
        expectToast("支付失败");
        JsonObject p = store.find("payments", "out_trade_no", "9001");
        assertEquals("alipay", Store.str(p, "channel"));
        assertEquals("0", Store.str(p, "status"));
        assertEquals(1, (int) Store.num(store.find("orders", "order_id", "9001"), "order_type"));
        assertEquals(500, balance("1"), 0.001);
    }

    @Test
    public void payShopDirectly() {
        login(BUYER);
        double shop = balance("2");
        // The shop's QR code, scanned from the home page, opens its page with the amount dialog.
        MainActivity main = startMain();
        // A code with search_type "1" opens the shop page for search_id 1, which shows the amount
        // dialog at once.
        V2_ShopDetailActivity page = start(scan(main, "{\"search_type\":\"1\",\"search_id\":\"1\"}"), V2_ShopDetailActivity.class);
        Dialog amount = ShadowDialog.getLatestDialog();
        // Confirming with an empty field and then with "0" gives two distinct refusals before any
        // pay screen opens.
        amount.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入支付金额", toast());
        ((EditText) amount.findViewById(R.id.et_content)).setText("0");
        amount.findViewById(R.id.tv_right).performClick();
        assertEquals("金额不能为0", toast());
        // On opening, the best coupon the buyer holds for the shop is taken.
        PayDirectActivity pay = payShop(page, amount, "60");
        // The coupon is applied asynchronously, so the test idles until the discount text appears:
        // 60 - 5 = 55.
        idleUntil(() -> text(pay, R.id.tv_coupon_price).equals("已优惠5.0元"));
        assertEquals("¥ 55.0", text(pay, R.id.tv_total_pay));
        click(pay, R.id.btn_pay);
        payPassword("888888");
        expectToast("支付成功");
        assertEquals(445, balance("1"), 0.001);
        // The 55 taken from the buyer (500 - 55 = 445) is credited to shop user "2", whose balance
        // is read before the test.
        assertEquals(shop + 55, balance("2"), 0.001);
        // The used coupon's status turns to "1", and the payment row for a direct shop payment has
        // type "3".
        assertEquals("1", Store.str(store.find("user_coupons", "coupon_id", "1"), "status"));
        assertEquals("3", Store.str(newest("payments"), "type"));
    }

    @Test
    public void couponRefusedForTheAmountIsNotSent() {
        login(BUYER);
        MainActivity main = startMain();
        V2_ShopDetailActivity page = start(scan(main, "{\"search_type\":\"1\",\"search_id\":\"1\"}"), V2_ShopDetailActivity.class);
        Dialog amount = ShadowDialog.getLatestDialog();
        PayDirectActivity pay = payShop(page, amount, "12.5");
        settle();
        // With an amount of 12.5, the coupon handed over is not applied: the total stays 12.5 and
        // exactly that is taken (500 - 12.5 = 487.5).
        assertEquals("¥ 12.5", text(pay, R.id.tv_total_pay));
        click(pay, R.id.btn_pay);
        payPassword("888888");
        expectToast("支付成功");
        assertEquals(487.5, balance("1"), 0.001);
    }

    /** Enters `sum` in the shop's amount dialog and opens the pay screen, handing it the coupon it takes on opening. */
    private static PayDirectActivity payShop(V2_ShopDetailActivity page, Dialog amount, String sum) {
        ((EditText) amount.findViewById(R.id.et_content)).setText(sum);
        amount.findViewById(R.id.tv_right).performClick();
        // Confirming the amount starts PayDirectActivity, which in turn starts the coupon picker
        // for the shop.
        PayDirectActivity pay = next(page, PayDirectActivity.class);
        CouponShopListDialogActivity coupon = next(pay, CouponShopListDialogActivity.class);
        // The coupon picker finishes on its own; the test waits for that before reading its
        // result.
        idleUntil(coupon::isFinishing);
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are delivered to the pay screen by hand.
        shadowOf(pay).receiveResult(coupon.getIntent(), shadowOf(coupon).getResultCode(), shadowOf(coupon).getResultIntent());
        return pay;
    }

    @Test
    public void orderRewardAfterPaying() {
        login(BUYER);
        // The gold count is read before paying so the reward can be checked as a difference.
        long golds = (long) Store.num(store.find("users", "user_id", "1"), "golds");
        PayOrderActivity pay = payOrder("9001", false);
        click(pay, R.id.btn_pay);
        payPassword("888888");
        // Closing the success dialog with tv_ok is what brings up the reward dialog.
        awaitDialog("¥59.80").findViewById(R.id.tv_ok).performClick();
        // A ¥59.80 order earns 59 coins here, and the users row grows by the same 59.
        Dialog reward = awaitDialog("成功下单奖励好运币59枚");
        assertEquals(golds + 59, (long) Store.num(store.find("users", "user_id", "1"), "golds"));
        reward.findViewById(R.id.tv_left).performClick();
        idle();
        assertTrue(pay.isFinishing());
        // Dismissing the reward dialog finishes the pay screen and starts V2_LargerMoney2Activity.
        next(pay, V2_LargerMoney2Activity.class);
    }

    /** A scan that reads nothing is refused; another kind of code is let be. */
    @Test
    public void scanRules() {
        login(BUYER);
        MainActivity main = startMain();
        ShadowToast.reset();
        // Toasts were reset just before, so the toast read next is the one this empty scan raised.
        scan(main, "");
        assertEquals("无效二维码", toast());
        // A code with search_type "2" starts no activity, so `scan` returns null.
        assertEquals(null, scan(main, "{\"search_type\":\"2\",\"search_id\":\"101\"}"));
    }

    /** Recharging: an amount must be picked; WeChat and Alipay leave it unpaid here. */
    @Test
    public void rechargeLeftUnpaid() {
        login(BUYER);
        V2_RechargeActivity recharge = Robolectric.buildActivity(V2_RechargeActivity.class).setup().get();
        click(recharge, R.id.btn_pay);
        assertEquals("请选择充值金额", toast());
        GridView tiles = (GridView) recharge.findViewById(R.id.grid_view_putout);
        // Clicking the tile at position 1 puts 200 into the amount field; without a pick, the pay
        // button only toasts.
        tiles.performItemClick(tiles.getChildAt(1), 1, 1);
        assertEquals("200", text(recharge, R.id.et_account));
        // No channel was picked, and the first attempt toasts about WeChat, so WeChat is the
        // starting channel.
        click(recharge, R.id.btn_pay);
        expectToast("请先安装微信");
        click(recharge, R.id.rlayout_pay_alipay);
        click(recharge, R.id.btn_pay);
        expectToast("支付失败");
        assertEquals(500, balance("1"), 0.001);
        JsonObject p = newest("payments");
        assertEquals("1", Store.str(p, "type"));
        // The recharge row has type "1", amount 200 and status "0"; the balance stays at 500.
        assertEquals(200, Store.num(p, "amount"), 1e-9);
        assertEquals("0", Store.str(p, "status"));
    }

    // ---- helpers ----

    /** The home page's scan button; the camera screen reads `code` and hands it back. */
    private static Intent scan(MainActivity main, String code) {
        click(main, R.id.img_scan_code);
        // The scan button must start CaptureActivity for a result; the assertion fails if another
        // screen is started.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The queue of started activities is cleared so that the intent returned at the end is
        // only what handling the scan result started.
        shadowOf(main).clearNextStartedActivities();
        // The camera's answer is faked as RESULT_OK with the code in the "result" extra.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
        idle();
        // Null when the scanned code led to no new screen, as in the refused and other-kind cases.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The pay screen for a pending order, opened as the order form or the order list open it. */
    private PayOrderActivity payOrder(String orderId, boolean vip) {
        JsonObject o = store.find("orders", "order_id", orderId);
        // The order row's fields are copied into the model the pay screen reads from its
        // "order_data" extra; amounts pass through Store.money first.
        FillOrderCommitModel.Data d = new FillOrderCommitModel.Data();
        d.setOrder_id(orderId);
        d.setShop_id(Store.str(o, "shop_id"));
        d.setShop_name(Store.str(o, "shop_name"));
        d.setAll_price(Store.money(Store.num(o, "order_all_price")));
        d.setAll_product_freight(Store.money(Store.num(o, "all_product_freight")));
        d.setDiscount_price(Store.money(Store.num(o, "discount_price")));
        d.setOrder_real_price(Store.money(Store.num(o, "order_real_price")));
        d.setCoupon_id(Store.str(o, "coupon_id"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)
                .putExtra("order_data", d).putExtra("_M_IS_HAVE_VIP_PRODUCT", vip);
        PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, i).setup().get();
        // Settling lets the screen's startup work finish before the caller reads its views.
        settle();
        return pay;
    }
}
