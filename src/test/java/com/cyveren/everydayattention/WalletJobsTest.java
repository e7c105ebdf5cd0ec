/*
 * Exercises the wallet screens end to end: account balance, recharge with its payment callback,
 * withdrawals of balance, gold coins and promotion fee, bank-card binding, and the detail lists.
 * Each test reaches a screen through the path helpers near the bottom, drives dialogs and grids,
 * then checks both the UI text and the rows that the backend store recorded. Results that arrive
 * asynchronously are awaited with awaitToast, awaitAlert and idleUntil. Calling
 * ShadowToast.reset() before an action ensures the next awaited toast comes from that action and
 * not an earlier one.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.cyveren.everydayattention.activity.AccountBalanceActivity;
import com.cyveren.everydayattention.activity.BindBankCardActivity;
import com.cyveren.everydayattention.activity.ConsumptionDetailActivity;
import com.cyveren.everydayattention.activity.SuperVIPBalanceActivity;
import com.cyveren.everydayattention.activity.SuperVIPRootActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_PutOutActivity;
import com.cyveren.everydayattention.activity.V2_PutOutRecordActivity;
import com.cyveren.everydayattention.activity.V2_RechargeActivity;
import com.cyveren.everydayattention.dialog.InputMoneyDialog;
import com.cyveren.everydayattention.dialog.InputMoneyRecommendDialog;
import com.cyveren.everydayattention.dialog.PutForwardDialog;
import com.cyveren.everydayattention.dialog.V2_PutOutGoldDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, recharge, withdrawal, bank card, consumption detail, gold coins, promotion fee. */
public class WalletJobsTest extends AppTest {

    @Test
    public void seeBalance() {
        // BUYER has 500 and no withdraw button, which withdrawalLimits shows only merchants and
        // riders get.
        AccountBalanceActivity balance = openBalance(BUYER);
        assertEquals("¥ 500.00", text(balance, R.id.tv_balance));
        assertEquals(View.GONE, balance.findViewById(R.id.btn_put_forward).getVisibility());
        menu(balance, R.id.action_mingxi);
        ConsumptionDetailActivity detail = next(balance, ConsumptionDetailActivity.class);
        // rows(…, false) is used for this list; BUYER's seeded detail has five entries.
        assertEquals(5, rows(detail, false).size());
    }

    @Test
    public void rechargeAnswersUnpaid() throws Exception {
        AccountBalanceActivity balance = openBalance(BUYER);
        click(balance, R.id.btn_recharge);
        V2_RechargeActivity recharge = next(balance, V2_RechargeActivity.class);
        // Paying before choosing an amount is refused with a toast.
        click(recharge, R.id.btn_pay);
        assertEquals("请选择充值金额", toast());
        // Grid position 1 fills 200 into the amount field; the recharge grid shares the
        // grid_view_putout id that tapGrid looks up.
        tapGrid(recharge, 1);
        assertEquals("200", text(recharge, R.id.et_account));
        ShadowToast.reset();
        click(recharge, R.id.btn_pay);
        // WeChat is the default channel and fails here because the app isn't installed.
        assertEquals("请先安装微信", awaitToast());
        ShadowToast.reset();
        // With Alipay selected, payment fails on the device but still leaves an unpaid payment row
        // with status "0" and amount 200.
        click(recharge, R.id.rlayout_pay_alipay);
        click(recharge, R.id.btn_pay);
        assertEquals("支付失败", awaitToast());
        JsonObject pay = store.find("payments", "channel", "alipay");
        assertEquals("0", Store.str(pay, "status"));
        assertEquals(200, Store.num(pay, "amount"), 0.001);
        // The balance stays at 500 until the provider's callback arrives.
        assertEquals(500, balance("1"), 0.001);
        // the provider's callback finishes the payment: balance and bonus coins
        try (InputStream in = new URL(AppTestRunner.SERVER.url() + "pay/notify?out_trade_no="
                + Store.str(pay, "out_trade_no")).openStream()) {
            in.read();
        }
        // 500 + 200 = 700; the golds go from 1210 (the seed plus today's login reward) to 2210
        // with the 1000 bonus.
        assertEquals(700, balance("1"), 0.001);
        assertEquals(1210 + 1000, Store.num(user("1"), "golds"), 0.001);
    }

    @Test
    public void withdrawBalance() {
        AccountBalanceActivity balance = openBalance(MERCHANT);
        assertEquals("¥ 800.00", text(balance, R.id.tv_balance));
        click(balance, R.id.btn_put_forward);
        // PutForwardDialog picks the arrival time; the 12-hour button leads to InputMoneyDialog
        // and records type "1", while the 36-hour button in withdrawalLimits records "2".
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PutForwardDialog);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_12_hour);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputMoneyDialog);
        clickIn(input, R.id.tv_right);
        assertEquals("请输入提现金额", toast());
        ((EditText) input.findViewById(R.id.et_content)).setText("100");
        ShadowToast.reset();
        clickIn(input, R.id.tv_right);
        assertEquals("申请成功", awaitToast());
        // 800 − 100 = 700; user_id "2" is MERCHANT, and the price is stored with two decimals.
        idleUntil(() -> text(balance, R.id.tv_balance).equals("¥ 700.00"));
        JsonObject w = store.find("withdrawals", "user_id", "2");
        assertEquals("100.00", Store.str(w, "price"));
        assertEquals("1", Store.str(w, "type"));
        menu(balance, R.id.action_mingxi);
        // The newest detail row's first word is the 12-hour balance withdrawal label.
        assertEquals("余额提现（12小时内到账）", rows(next(balance, ConsumptionDetailActivity.class), false).get(0).split(" ")[0]);
    }

    @Test
    public void seeConsumptionDetails() {
        ConsumptionDetailActivity detail = openFromMine(BUYER, R.id.custom_three, ConsumptionDetailActivity.class);
        assertEquals("消费明细", text(detail, R.id.tv_title_name));
        List<String> rows = rows(detail, false);
        assertEquals(5, rows.size());
        // The detail is ordered newest first: row 0 is an order payment and row 4 the oldest, a
        // recharge.
        assertEquals("订单支付（鲜果铺） -36.80 2024-05-30 11:30:00", rows.get(0));
        assertEquals("账户充值（微信） +200.00 2024-05-01 09:00:00", rows.get(4));
    }

    @Test
    public void goldCentreShowsEarnings() {
        // BUYER's coin centre shows the same new-friend and WeChat totals checked in VipJobsTest,
        // and "--" for old friends.
        V2_LargerMoney2Activity centre = openGoldCentre();
        assertEquals("50", text(centre, R.id.tv_new_friends_tang));
        assertEquals("20", text(centre, R.id.tv_new_friends_shui));
        assertEquals("--", text(centre, R.id.tv_old_friends_tang));
        assertEquals("13", text(centre, R.id.tv_wechat_tang));
        assertEquals("小王", text(centre, R.id.tv_user_name_1));
    }

    @Test
    public void withdrawGoldsAfterBindingCard() {
        V2_PutOutActivity putOut = openPutOut();
        assertEquals("¥ 1210", text(putOut, R.id.tv_balance)); // with today's login reward
        assertEquals(4, ((GridView) putOut.findViewById(R.id.grid_view_putout)).getAdapter().getCount());
        // With no card bound, the first grid tap asks for one, and the positive button opens
        // BindBankCardActivity.
        tapGrid(putOut, 0);
        AlertDialog ask = awaitAlert("请先绑定银行卡");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        BindBankCardActivity bind = next(putOut, BindBankCardActivity.class);
        click(bind, R.id.btn_save);
        assertEquals("请选择开户行", toast());
        click(bind, R.id.img_select_bank);
        ((WheelView) bind.findViewById(R.id.options1)).setCurrentItem(7);
        click(bind, R.id.btnSubmit);
        assertEquals("招商银行", text(bind, R.id.et_bank_name));
        type(bind, R.id.et_real_username, "王小明");
        type(bind, R.id.et_bank_number, "6225880012345678");
        click(bind, R.id.btn_save);
        assertEquals("绑定成功", awaitToast());
        // A successful bind finishes the screen and writes the opening bank into bank_cards for
        // user 1.
        assertTrue(bind.isFinishing());
        assertEquals("招商银行", Store.str(store.find("bank_cards", "user_id", "1"), "opening_bank"));

        ShadowToast.reset();
        // With a card on file the same tap succeeds: 1210 − 1000 = 210 golds, recorded with kind
        // "golds".
        tapGrid(putOut, 0);
        assertEquals("提现成功", awaitToast());
        idleUntil(() -> text(putOut, R.id.tv_balance).equals("¥ 210"));
        assertEquals("golds", Store.str(store.find("withdrawals", "user_id", "1"), "kind"));
        ShadowToast.reset();
        tapGrid(putOut, 3);
        // Position 3 needs 10000 golds for 100.00 yuan, i.e. 100 golds per yuan, far above the 210
        // left.
        assertEquals("金币不足，提现100.00元需要10000金币", awaitToast());
    }

    @Test
    public void moveGoldsIntoBalance() {
        V2_PutOutActivity putOut = openPutOut();
        click(putOut, R.id.btn_put_int);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof V2_PutOutGoldDialog);
        assertEquals("转入天天关注余额", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        clickIn(d, R.id.tv_right);
        assertEquals("请输入金币数量", toast());
        ((EditText) d.findViewById(R.id.et_content)).setText("1500");
        clickIn(d, R.id.tv_right);
        // 1500 is rejected because transfers must be whole multiples of 1000 golds.
        assertEquals("您好，金币数量必须是1000的整数倍", toast());
        ((EditText) d.findViewById(R.id.et_content)).setText("1000");
        ShadowToast.reset();
        clickIn(d, R.id.tv_right);
        assertEquals("转入成功", awaitToast());
        idleUntil(() -> text(putOut, R.id.tv_balance).equals("¥ 210"));
        // 1000 golds became 10 yuan (500 → 510), the same 100-per-yuan rate as gold withdrawal;
        // the golds drop 1210 → 210.
        assertEquals(510, balance("1"), 0.001);
    }

    @Test
    public void seeGoldRecords() {
        V2_PutOutActivity putOut = openPutOut();
        menu(putOut, R.id.action_mingxi);
        V2_PutOutRecordActivity records = next(putOut, V2_PutOutRecordActivity.class);
        assertEquals("金币明细", text(records, R.id.tv_title_name));
        List<String> rows = rows(records, false);
        // Row 1 is an order reward; counting eleven rows includes the login reward added during
        // this run.
        assertEquals(11, rows.size()); // the seeded ten and today's login reward
        assertEquals("成功下单奖励 +36 2024-05-30 11:31:00", rows.get(1));
    }

    @Test
    public void withdrawAndTransferPromotionFee() {
        // The VIP's promotion fee is 160, with a minimum of 100 and a 5% charge on withdrawal.
        SuperVIPBalanceActivity fee = openPromotionFee();
        assertEquals("¥ 160.00", text(fee, R.id.tv_balance));
        assertEquals("满100元可提现，提现手续费5%", text(fee, R.id.tv_ruler));
        click(fee, R.id.btn_put_forward);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InputMoneyRecommendDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("提现", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) d.findViewById(R.id.et_content)).setText("120");
        ShadowToast.reset();
        clickIn(d, R.id.tv_right);
        assertEquals("提现成功", awaitToast());
        idleUntil(() -> text(fee, R.id.tv_balance).equals("¥ 40.00"));
        // 120 × 5% = 6.00 is stored as extra on user 5's withdrawal, and the fee balance falls 160
        // → 40.
        assertEquals("6.00", Store.str(store.find("withdrawals", "user_id", "5"), "extra"));

        ShadowToast.reset();
        // The transfer dialog reuses et_content and gives the same empty-amount toast as
        // withdrawal.
        click(fee, R.id.btn_put_int);
        d = ShadowDialog.getLatestDialog();
        clickIn(d, R.id.tv_right);
        assertEquals("请输入提现金额", toast());
        ((EditText) d.findViewById(R.id.et_content)).setText("40");
        ShadowToast.reset();
        clickIn(d, R.id.tv_right);
        assertEquals("转入成功", awaitToast());
        idleUntil(() -> text(fee, R.id.tv_balance).equals("¥ 0.00"));
        // Moving the remaining 40 takes the VIP's account balance from 1000 to 1040.
        assertEquals(1040, balance("5"), 0.001);
    }

    /** Withdrawal limits: only merchants/riders see the button, a card is needed, no more than the balance, promotion fee from 100 up to what is held. */
    @Test
    public void withdrawalLimits() {
        // User 21 sees the button, holds 50 and has no card, so the first click asks for one.
        AccountBalanceActivity balance = openBalance("13800000021");
        assertEquals(View.VISIBLE, balance.findViewById(R.id.btn_put_forward).getVisibility());
        click(balance, R.id.btn_put_forward);
        awaitAlert("请先绑定银行卡");

        // The card row is put straight into the store, so the next click goes on to
        // PutForwardDialog.
        store.table("bank_cards").add(card("21"));
        click(balance, R.id.btn_put_forward);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof PutForwardDialog);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_36_hour);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("50.01");
        ShadowToast.reset();
        clickIn(input, R.id.tv_right);
        // 50.01 exceeds the 50 held: refused, the balance is unchanged and no withdrawal row is
        // written.
        assertEquals("余额不足", awaitToast());
        assertEquals(50, balance("21"), 0.001);
        assertEquals(0, store.table("withdrawals").size());

        ShadowToast.reset();
        click(balance, R.id.btn_put_forward);
        // The old input dialog may still be the latest one, so this waits for a new
        // PutForwardDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog() instanceof PutForwardDialog);
        clickIn(ShadowDialog.getLatestDialog(), R.id.btn_36_hour);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("50");
        ShadowToast.reset();
        clickIn(ShadowDialog.getLatestDialog(), R.id.tv_right);
        assertEquals("申请成功", awaitToast());
        assertEquals("2", Store.str(store.find("withdrawals", "user_id", "21"), "type"));
        assertEquals(0, balance("21"), 0.001);

        SuperVIPBalanceActivity fee = openPromotionFee();
        // Each case leaves the fee untouched: 99 is under the 100 minimum and 160.01 is over the
        // 160 held.
        for (String[] c : new String[][]{{"99", "推广费满100元才可以提现"}, {"160.01", "推广费余额不足"}}) {
            ShadowToast.reset();
            click(fee, R.id.btn_put_forward);
            // Waiting for isShowing matters because the previous round's dialog is also an
            // InputMoneyRecommendDialog.
            idleUntil(() -> ShadowDialog.getLatestDialog() instanceof InputMoneyRecommendDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.et_content)).setText(c[0]);
            ShadowToast.reset();
            clickIn(d, R.id.tv_right);
            assertEquals(c[1], awaitToast());
        }
        assertEquals("¥ 160.00", text(fee, R.id.tv_balance));
        // The only withdrawal row is user 21's 50; none of the refused attempts wrote one.
        assertEquals(1, store.table("withdrawals").size());
    }

    // ---- paths ----

    private AccountBalanceActivity openBalance(String mobile) {
        return openFromMine(mobile, R.id.llayout_account_root, AccountBalanceActivity.class);
    }

    private V2_LargerMoney2Activity openGoldCentre() {
        return openFromMine(BUYER, R.id.custom_zero, V2_LargerMoney2Activity.class);
    }

    private V2_PutOutActivity openPutOut() {
        // Goes through BUYER's gold centre, so every openPutOut caller is logged in as BUYER.
        V2_LargerMoney2Activity centre = openGoldCentre();
        click(centre, R.id.rlayout_putout_root);
        return next(centre, V2_PutOutActivity.class);
    }

    private SuperVIPBalanceActivity openPromotionFee() {
        // The promotion fee is reached as the VIP through the super-VIP root's second entry.
        SuperVIPRootActivity root = openFromMine(VIP, R.id.custom_recommend_newperson, SuperVIPRootActivity.class);
        click(root, R.id.tv_two);
        return next(root, SuperVIPBalanceActivity.class);
    }

    // ---- helpers ----

    private JsonObject user(String id) {
        return store.find("users", "user_id", id);
    }

    /**
     * Builds a bank_cards row with the same fields the bind screen writes, so the withdraw check
     * finds a card for that user.
     */
    private static JsonObject card(String userId) {
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("realname", "赵骑手");
        c.addProperty("bank_card", "6217000010099998888");
        c.addProperty("opening_bank", "建设银行");
        return c;
    }

    private static void menu(Activity a, int id) {
        // The shadow clicks the options-menu item directly; idle then runs the screen it starts.
        shadowOf(a).clickMenuItem(id);
        idle();
    }

    private static void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    private static void tapGrid(Activity a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.grid_view_putout);
        // performItemClick needs a child view, so one is built from the adapter at that position,
        // with the position also used as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }
}
