/*
 * Tests for the merchant, service point and rider roles. The shop and service point application
 * forms are validated and submitted with ID-card pictures that get uploaded. A merchant ships
 * orders, a service point filters and confirms receipt, and a rider delivers, transfers and
 * reports its position. Each step drives the real screens and then checks toasts and rows in
 * store. The commit, pickPicture and awaitRow helpers reset toasts, answer the picture picker, and
 * scroll lists until a row appears. The @Before step clears the location reporter singleton so
 * each test starts it anew.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.ApplyServiceActivity;
import com.cyveren.everydayattention.activity.ApplyShopActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.activity.MyOrderListByRider2Activity;
import com.cyveren.everydayattention.activity.MyOrderListByServicePointActivity;
import com.cyveren.everydayattention.fragment.OrderListServicePointFragment;
import com.cyveren.everydayattention.activity.MyOrderListByShopActivity;
import com.cyveren.everydayattention.utils.UploadLocationUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merchant, service point and rider. */
public class RoleJobsTest extends AppTest {

    /**
     * Base64 image bytes that image() writes to a cache file for the picker to return.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /** The rider's position reporter is a singleton that outlives a test. */
    @Before
    public void resetLocationUpload() throws Exception {
        // Setting the static instance field to null makes the next use build a fresh reporter
        // instead of reusing one tied to an earlier test.
        Field instance = UploadLocationUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void applyForShop() throws Exception {
        ApplyShopActivity apply = openFromMine(BUYER, R.id.rlayout_to_shop, ApplyShopActivity.class);
        assertEquals("申请成为商家", text(apply, R.id.tv_title_name));
        type(apply, R.id.et_input_name, "王小明");
        type(apply, R.id.et_input_phone, "13900000009");
        type(apply, R.id.et_input_shopname, "小明果园");
        // Opening the area picker and pressing its submit fills the area text checked below.
        click(apply, R.id.llayout_address_root);
        click(apply, R.id.btnSubmit);
        assertEquals("北京市北京市东城区", text(apply, R.id.tv_input_address));
        type(apply, R.id.et_input_address_detail, "东直门大街1号");
        type(apply, R.id.et_input_sale_introduce, "水果零售");
        // Committing before pictures are picked stops at the missing front ID-card photo.
        commit(apply);
        assertEquals("请上传身份证正面照片", toast());
        pickPicture(apply, R.id.img_idcard_front, image("front.png", PNG));
        pickPicture(apply, R.id.img_idcard_back, image("back.png", PNG));
        commit(apply);
        // The submission replies asynchronously, so awaitToast waits for the result.
        assertEquals("申请成功，请等待审核", awaitToast());
        assertTrue(apply.isFinishing());
        JsonObject a = store.find("shop_applications", "user_id", "1");
        assertEquals("小明果园", Store.str(a, "shop_name"));
        assertEquals("北京市北京市东城区", Store.str(a, "area"));
        assertTrue(Store.str(a, "idcard_positive").startsWith("http://images.example/"));
        // user_type 3 is what the home screen later reads as a shop application under review.
        assertEquals("3", Store.str(store.find("users", "user_id", "1"), "user_type"));
        assertEquals(1, store.table("uploads").size());
    }

    @Test
    public void applyChecks() throws Exception {
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.rlayout_to_shop);
        ApplyShopActivity apply = next(main, ApplyShopActivity.class);
        // Each commit resets toasts, so toast() shows only that commit's message. The checks fire
        // in order: name, phone format, shop name, area.
        commit(apply);
        assertEquals("请输入店主姓名", toast());
        type(apply, R.id.et_input_name, "王小明");
        // A seven-digit number fails the phone format check.
        type(apply, R.id.et_input_phone, "1390000");
        commit(apply);
        assertEquals("手机号码格式错误", toast());
        type(apply, R.id.et_input_phone, "13900000009");
        commit(apply);
        assertEquals("请输入店铺名称", toast());
        type(apply, R.id.et_input_shopname, "小明果园");
        commit(apply);
        assertEquals("请选择所在地区", toast());
        ShadowToast.reset();
        // An empty base64 string decodes to a zero-byte file. The page rejects it, and nothing is
        // uploaded.
        pickPicture(apply, R.id.img_idcard_front, image("empty.png", ""));
        assertEquals("图片错误，请重新选择", toast());
        assertEquals(0, store.table("uploads").size());
        // The form is finished so later home screens are not stacked on top of it.
        apply.finish();

        // an application waiting for review
        store.find("users", "user_id", "1").addProperty("user_type", "3");
        main = startMain();
        clickTab(main, 4);
        assertEquals("商家审核中", text(main, R.id.tv_shop_status));
        click(main, R.id.rlayout_to_shop);
        assertEquals("已申请成功，请等待审核", toast());
    }

    @Test
    public void applyForServicePoint() throws Exception {
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.rlayout_to_dot);
        ApplyServiceActivity apply = next(main, ApplyServiceActivity.class);
        assertEquals("申请服务网点", text(apply, R.id.tv_title_name));
        type(apply, R.id.et_input_name, "王小明");
        type(apply, R.id.et_input_phone, "13900000009");
        click(apply, R.id.llayout_address_root);
        click(apply, R.id.btnSubmit);
        // The area is set, but the detail address is still empty, so that check fires.
        commit(apply);
        assertEquals("请输入详细地址", toast());
        type(apply, R.id.et_input_address_detail, "东直门大街1号");
        pickPicture(apply, R.id.img_idcard_front, image("front.png", PNG));
        commit(apply);
        assertEquals("请上传身份证反面照片", toast());
        pickPicture(apply, R.id.img_idcard_back, image("back.png", PNG));
        commit(apply);
        assertEquals("申请成功，请等待审核", awaitToast());
        assertTrue(apply.isFinishing());
        JsonObject a = store.find("dot_applications", "user_id", "1");
        assertEquals("北京市北京市东城区", Store.str(a, "area"));
        assertEquals("东直门大街1号", Store.str(a, "address"));
        // dot_type 2 is what the home screen reads as a service point under review.
        assertEquals("2", Store.str(store.find("users", "user_id", "1"), "dot_type"));

        main = startMain();
        clickTab(main, 4);
        assertEquals("服务网点审核中", text(main, R.id.tv_dot_status));
        click(main, R.id.rlayout_to_dot);
        assertEquals("已申请成功，请等待审核", toast());
        // The home screen's replies land in this test, not in the next one's start.
        settle();
    }

    @Test
    public void merchantShipsOrder() {
        MyOrderListByShopActivity list = openFromMine(MERCHANT, R.id.custom_shop_order, MyOrderListByShopActivity.class);
        assertEquals("商家订单", text(list, R.id.tv_title_name));
        // awaitRow scrolls the list until the order row appears. button returns that row's action
        // button.
        Button ship = button(awaitRow(list, "订单号：9002"));
        assertEquals("立即发货", ship.getText().toString());
        // Order 9001 offers no action, so its button is hidden.
        assertEquals(View.GONE, button(awaitRow(list, "订单号：9001")).getVisibility());
        ship.performClick();
        // confirm answers the dialog that has this message.
        confirm("是否确认已经发货");
        assertEquals("已发货", awaitToast());
        JsonObject o = store.find("orders", "order_id", "9002");
        // Shipping moves the order to order_type 3 and assigns rider user 3.
        assertEquals(3, (int) Store.num(o, "order_type"));
        assertEquals("3", Store.str(o, "rider_user_id"));
        // Idling lets the list reload, after which the shipped row hides its button.
        idle();
        assertEquals(View.GONE, button(awaitRow(list, "订单号：9002")).getVisibility());
    }

    @Test
    public void shipFromDetailAfterAnotherDeviceShipped() {
        login(MERCHANT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderDetail2Activity.class)
                .putExtra("order_id", "9002").putExtra("source_type", 1);
        MyOrderDetail2Activity detail = Robolectric.buildActivity(MyOrderDetail2Activity.class, intent).setup().get();
        // The check waits until the detail has loaded and shows the ship button.
        idleUntil(() -> "立即发货".equals(text(detail, R.id.btn_text)));
        // Changing the store behind the open page stands for another device shipping first. The
        // backend then answers with already-shipped, and the page stays open.
        store.find("orders", "order_id", "9002").addProperty("order_type", 3);
        click(detail, R.id.btn_text);
        confirm("是否确认已经发货");
        assertEquals("订单已发货", awaitToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void servicePointConfirmsReceipt() {
        MyOrderListByServicePointActivity list = openFromMine(SERVICE_POINT, R.id.custom_service_point_order, MyOrderListByServicePointActivity.class);
        awaitRow(list, "订单号：9006");
        // A refresh binds the rows again; each order's product list keeps one divider.
        fragment(list, OrderListServicePointFragment.class).onRefresh();
        assertEquals(1, recycler(awaitRow(list, "订单号：9006")).getItemDecorationCount());
        // Picking the shop in the filter popup shows 9003 and drops 9006.
        click(list, R.id.tv_search_name);
        View shop = awaitRow(popup(), "鲜果铺");
        shop.performClick();
        idle();
        assertEquals("鲜果铺", text(list, R.id.tv_search_name));
        awaitRow(list, "订单号：9003");
        assertNull(row(list.getWindow().getDecorView(), "订单号：9006"));
        type(list, R.id.et_search_id, "9004");
        ((EditText) list.findViewById(R.id.et_search_id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Button receive = button(awaitRow(list, "订单号：9004"));
        assertNull(row(list.getWindow().getDecorView(), "订单号：9003"));
        assertEquals("确认收货", receive.getText().toString());
        // The coin balance is read first so the test can show that receipt pays user 4.
        double golds = Store.num(store.find("users", "user_id", "4"), "golds");
        receive.performClick();
        assertEquals("已确认收货", awaitToast());
        // Confirming receipt sets order_type 7.
        assertEquals(7, (int) Store.num(store.find("orders", "order_id", "9004"), "order_type"));
        assertTrue(Store.num(store.find("users", "user_id", "4"), "golds") > golds);
    }

    @Test
    public void riderDeliversAndTransfers() {
        MyOrderListByRider2Activity list = openFromMine(RIDER, R.id.custom_rider_order, MyOrderListByRider2Activity.class);
        Button deliver = button(awaitRow(list, "订单号：9003"));
        assertEquals("确认送达", deliver.getText().toString());
        deliver.performClick();
        assertEquals("确认送达成功", awaitToast());
        // Delivery sets order_type 6.
        assertEquals(6, (int) Store.num(store.find("orders", "order_id", "9003"), "order_type"));

        Button transfer = button(awaitRow(list, "订单号：9007"));
        assertEquals("转单", transfer.getText().toString());
        // Toasts are cleared so the awaited toast is the transfer's, not the earlier delivery one.
        ShadowToast.reset();
        transfer.performClick();
        confirm("是否确认转单");
        assertEquals("转单成功", awaitToast());
        JsonObject o = store.find("orders", "order_id", "9007");
        // The transfer records rider 21 as second rider, and the order stays at order_type 3.
        assertEquals("21", Store.str(o, "second_rider_user_id"));
        assertEquals(3, (int) Store.num(o, "order_type"));

        // the shop filter lists the shops of the rider's orders
        click(list, R.id.tv_search_name);
        View shop = awaitRow(popup(), "鲜果铺");
        shop.performClick();
        awaitRow(list, "订单号：9004");
        idle();
        assertNull(row(list.getWindow().getDecorView(), "订单号：9005"));
    }

    @Test
    public void riderReportsPosition() {
        // The location fix comes from a system property, so it is saved and restored in finally
        // for other tests.
        String fix = System.getProperty("location.fix");
        try {
            login(BUYER);
            startMain();
            // Only a rider reports its position, so the buyer gets no latitude.
            assertNull(Store.str(store.find("users", "user_id", "1"), "latitude"));

            login(RIDER);
            startMain();
            JsonObject rider = store.find("users", "user_id", "3");
            idleUntil(() -> Store.str(rider, "latitude") != null);
            assertEquals(30.27, Store.num(rider, "latitude"), 1e-6);
            assertEquals(120.15, Store.num(rider, "longitude"), 1e-6);

            // The fix is written as province, city, district, latitude, longitude.
            System.setProperty("location.fix", "浙江省,杭州市,西湖区,30.28,120.16");
            // Advancing the main looper five seconds runs the reporter's delayed work, which reads
            // the changed fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            idleUntil(() -> Store.num(rider, "latitude") == 30.28);
            assertEquals(120.16, Store.num(rider, "longitude"), 1e-6);
        } finally {
            System.setProperty("location.fix", fix);
        }
    }

    private static void commit(Activity a) {
        // Toasts are reset so toast() afterwards shows only this submission's message.
        ShadowToast.reset();
        // Submitting is a toolbar menu action, not a button.
        shadowOf(a).clickMenuItem(R.id.action_commit);
        idle();
    }

    /** Whether a dialog of the activity (its progress dialog) is showing. */
    private static boolean busy(Activity a) {
        // Unwraps each shown dialog's context down to its activity to find dialogs owned by this
        // page.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // The loop stops at Activity, because an Activity is itself a ContextWrapper.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (c == a && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static View popup() {
        // The method waits for a popup window to be shown and returns its content for row lookups.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Button button(View row) {
        // btn_order_pay is each row's single action button, whatever its label says: ship,
        // receive, deliver or transfer.
        return row.findViewById(R.id.btn_order_pay);
    }

    private static View awaitRow(Activity a, String text) {
        return awaitRow(a.getWindow().getDecorView(), text);
    }

    /** Waits for the row showing `text`, scrolling the lists down (and back to the top at their end) as a user looks for it. */
    private static View awaitRow(View root, String text) {
        // Each failed check scrolls every list once, and idleUntil then tries again.
        idleUntil(() -> {
            if (row(root, text) != null) {
                return true;
            }
            scroll(root);
            return false;
        });
        return row(root, text);
    }

    private static void scroll(View v) {
        // A list that can go further moves down 300 px. At its end it jumps back to the top, so
        // repeated calls cycle through the whole list.
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, 300);
            } else {
                list.scrollToPosition(0);
            }
        } else if (v instanceof ViewGroup) {
            // Recursing through groups reaches lists nested inside other layouts.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scroll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The list row (child of a RecyclerView) with a text view showing `text`, or null. */
    private static View row(View v, String text) {
        // Matches exact text only, on views actually shown, so hidden rows count as absent.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            View row = v;
            // Climbs to the direct child of a RecyclerView. Text outside any list yields null.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** PictureSelector ignores a second pick within 800 ms; a user takes longer than the test between two picks. */
    private static void pickerIdle() throws Exception {
        // Resetting the library's static lastClickTime to 0 makes the next pick be handled.
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** A small real image file in the app's cache. */
    private static File image(String name, String base64) throws Exception {
        // The file goes in the app's cache dir, which the pages can read like a picked photo.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
        }
        return f;
    }

    /** Taps an ID-card slot, answers the picker as PictureSelector does, and waits until the upload's progress dialog closes. */
    private void pickPicture(Activity a, int slot, File file) throws Exception {
        allowPictures();
        // Earlier for-result starts are drained so that answerPicker handles the picker's start.
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
            // earlier starts, not the picker
        }
        pickerIdle();
        click(a, slot);
        answerPicker(a, file);
        // The method returns only after the upload's progress dialog is gone.
        idleUntil(() -> !busy(a));
    }
}
