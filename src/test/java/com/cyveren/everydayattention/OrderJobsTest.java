/*
 * Exercises the buyer's order flow from end to end: buying from a product page, filling in and
 * submitting the order form, paying from the buyer's balance, and acting on orders from the list
 * and detail screens. Afterwards the store rows are checked for totals, stock, balances and
 * comments. Screens are chained by reading the next started intent from an activity (next,
 * nextAfterLoad), and pick hands results back from picker screens. The order form is a
 * RecyclerView, so shown scrolls it until a view id is bound before tap or shownText use that
 * view. Several tests change store rows while a screen is open, to check how the server handles a
 * state that screen did not show.
 */
package com.cyveren.everydayattention;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.cyveren.everydayattention.activity.AddressListActivity;
import com.cyveren.everydayattention.activity.CouponShopListActivity;
import com.cyveren.everydayattention.activity.EvaluateCommit2Activity;
import com.cyveren.everydayattention.activity.FillInOrderActivity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.MapDetailActivity;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.activity.MyOrderListActivity;
import com.cyveren.everydayattention.activity.PayOrderActivity;
import com.cyveren.everydayattention.activity.ServiceAddressListActivity;
import com.google.gson.JsonObject;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders. */
public class OrderJobsTest extends AppTest {

    @Test
    public void buyNow() {
        login(BUYER);
        // A product with specs: 立即购买 asks for the spec first.
        GoodsDetail3Activity goods = product("102");
        // The spec dialog is fetched right after the click, so it must already be the latest
        // dialog at this point.
        click(goods, R.id.tv_buy_now);
        Dialog spec = ShadowDialog.getLatestDialog();
        // findContaining matches the view whose text contains the spec name. Clicking it selects
        // that spec before tv_sure confirms the choice.
        findContaining(spec.getWindow().getDecorView(), "5斤装").performClick();
        spec.findViewById(R.id.tv_sure).performClick();
        FillInOrderActivity fill = nextAfterLoad(goods, FillInOrderActivity.class);
        View root = fill.getWindow().getDecorView();
        assertNotNull(findContaining(root, "海南香蕉"));
        assertNotNull(findContaining(root, "规格：5斤装"));
        // One piece at the 5斤装 price with no freight added: the default delivery choice is the
        // service point shown below.
        assertEquals("¥24.8", text(fill, R.id.tv_total_price));
        assertEquals("阳光社区服务点", text(fill, R.id.tv_service_address));
    }

    @Test
    public void fillInAndSubmit() {
        login(BUYER);
        // Two pieces of product 101 at 29.9 each give ¥59.8.
        FillInOrderActivity fill = checkout("101", 2);
        assertEquals("¥59.8", text(fill, R.id.tv_total_price));
        // 邮寄: freight counts, the default address is filled in; another one is picked.
        tap(fill, R.id.rlayout_right_root);
        // Switching to mail adds ¥8 freight, so the total becomes 59.8 + 8 = 67.8.
        assertEquals("¥8", shownText(fill, R.id.tv_express_account));
        assertEquals("¥67.8", text(fill, R.id.tv_total_price));
        tap(fill, R.id.tv_address_text);
        AddressListActivity addresses = next(fill, AddressListActivity.class);
        row(addresses.getWindow().getDecorView(), "深南大道100号").performClick();
        pick(fill, addresses);
        assertTrue(shownText(fill, R.id.tv_address_text).endsWith("广东省深圳市福田区深南大道100号"));
        // The coupon 满50减5 the buyer holds.
        tap(fill, R.id.ralyout_coupon_root);
        CouponShopListActivity coupons = next(fill, CouponShopListActivity.class);
        row(coupons.getWindow().getDecorView(), "鲜果铺满50减5元").performClick();
        shadowOf(coupons).clickMenuItem(R.id.action_coupon_add);
        pick(fill, coupons);
        // The coupon is applied after the picker returns. Once its label reads 优惠5.0元, the total
        // is 67.8 − 5 = 62.8.
        idleUntil(() -> shownText(fill, R.id.tv_coupon_count).equals("优惠5.0元"));
        assertEquals("¥62.8", text(fill, R.id.tv_total_price));
        click(fill, R.id.tv_go_pay);
        expectToast("订单创建成功");
        PayOrderActivity pay = next(fill, PayOrderActivity.class);
        // Starting the pay screen also closes the order form.
        assertTrue(fill.isFinishing());
        // The pay screen shows amounts with two decimals: goods plus freight, the discount, and
        // the amount due.
        assertEquals("67.80", text(pay, R.id.tv_price_total));
        assertEquals("5.00", text(pay, R.id.tv_price_discount));
        assertEquals("62.80", text(pay, R.id.tv_price_real));
        JsonObject o = newest("orders");
        assertEquals("1", Store.str(o, "type"));
        assertEquals("深南大道100号", Store.str(o, "user_addr"));
        assertEquals(8, Store.num(o, "all_product_freight"), 1e-9);
        assertEquals(62.8, Store.num(o, "order_real_price"), 1e-9);
        // order_type 1 is the unpaid state, which the list shows as 立即支付 for order 9001.
        assertEquals(1, (int) Store.num(o, "order_type"));
        // The coupon the buyer held is now tied to the new order through its order_id.
        assertEquals(Store.str(o, "order_id"), Store.str(store.find("user_coupons", "coupon_id", "1"), "order_id"));
        // The stock of product 101 has dropped by the two pieces ordered, to 98.
        assertEquals(98, (int) Store.num(store.find("products", "product_id", "101"), "stock_num"));
    }

    /** Totals, freight, coupons and the delivery checks of the filled-in order. */
    @Test
    public void checkoutRules() {
        // The order count is taken first, so the last assertion can show that none of the refused
        // submits created an order.
        int orders = store.table("orders").size();
        login(BUYER);
        // A coupon the goods total doesn't reach is refused, and the total stays.
        FillInOrderActivity fill = checkout("101", 1);
        tap(fill, R.id.ralyout_coupon_root);
        CouponShopListActivity coupons = next(fill, CouponShopListActivity.class);
        row(coupons.getWindow().getDecorView(), "鲜果铺满50减5元").performClick();
        shadowOf(coupons).clickMenuItem(R.id.action_coupon_add);
        pick(fill, coupons);
        // 29.9 is below the coupon's 50 threshold, so a toast refuses the coupon and the total
        // stays ¥29.9.
        expectToast("订单金额未满50.00元，不能使用该优惠券");
        assertEquals("¥29.9", text(fill, R.id.tv_total_price));
        // Express only (产地直发): no choice, freight counted.
        fill = checkout("108", 1);
        assertEquals(View.GONE, shown(fill, R.id.llayout_select_root).getVisibility());
        assertEquals("¥71.9", text(fill, R.id.tv_total_price));
        // A member product takes no coupon.
        fill = checkout("109", 1);
        assertEquals(View.GONE, shown(fill, R.id.ralyout_coupon_root).getVisibility());
        // No service point to pick up at, no address to send to.
        store.table("dots").clear();
        store.table("addresses").clear();
        fill = checkout("101", 1);
        click(fill, R.id.tv_go_pay);
        assertEquals("请选择服务网点", toast());
        tap(fill, R.id.rlayout_right_root);
        click(fill, R.id.tv_go_pay);
        assertEquals("请选择收货地址", toast());
        assertEquals(orders, store.table("orders").size());
    }

    @Test
    public void myOrdersByStatus() {
        // The pay button's label follows each order's state: 9001 unpaid, 9002 awaiting shipment,
        // 9003 shipped, 9005 awaiting review and 9006 done. The finished order shows a delete
        // button, and the order awaiting shipment shows no cancel button.
        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        assertEquals("立即支付", button(row(root, "订单号：9001"), R.id.btn_order_pay));
        assertEquals("待发货", button(row(root, "订单号：9002"), R.id.btn_order_pay));
        assertEquals("确认收货", button(row(root, "订单号：9003"), R.id.btn_order_pay));
        assertEquals("去评价", button(row(root, "订单号：9005"), R.id.btn_order_pay));
        assertEquals("已完成", button(row(root, "订单号：9006"), R.id.btn_order_pay));
        assertEquals(View.VISIBLE, row(root, "订单号：9006").findViewById(R.id.btn_order_delete).getVisibility());
        assertEquals(View.GONE, row(root, "订单号：9002").findViewById(R.id.btn_order_cancel).getVisibility());
    }

    @Test
    public void orderDetail() {
        // The detail of 9002 shows its product, the amount ¥36.80, the delivery address, the 待发货
        // label, and no cancel button.
        MyOrderListActivity list = myOrders();
        row(list.getWindow().getDecorView(), "订单号：9002").performClick();
        MyOrderDetail2Activity detail = next(list, MyOrderDetail2Activity.class);
        View root = detail.getWindow().getDecorView();
        assertNotNull(findContaining(root, "海南香蕉"));
        assertNotNull(findContaining(root, "¥36.80"));
        assertNotNull(findContaining(root, "广东省深圳市南山区科技园路1号A栋101"));
        assertEquals("待发货", text(detail, R.id.btn_text));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_order_cancel).getVisibility());
    }

    @Test
    public void cancelUnpaidOrder() {
        // Cancelling 9001 removes it from the shown list and sets order_type to 0. It also puts
        // its pieces back in stock, which the 102 for product 101 checks.
        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        row(root, "订单号：9001").findViewById(R.id.btn_order_cancel).performClick();
        expectToast("订单已取消");
        settle();
        assertEquals(null, findContaining(root, "订单号：9001"));
        assertEquals(0, (int) Store.num(order("9001"), "order_type"));
        assertEquals(102, (int) Store.num(store.find("products", "product_id", "101"), "stock_num"));
    }

    @Test
    public void deleteFinishedOrder() {
        // Deleting only flags the order: the store keeps order 9006 with deleted set to "1", while
        // the list drops the row.
        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        row(root, "订单号：9006").findViewById(R.id.btn_order_delete).performClick();
        expectToast("订单已删除");
        settle();
        assertEquals(null, findContaining(root, "订单号：9006"));
        assertEquals("1", Store.str(order("9006"), "deleted"));
    }

    @Test
    public void confirmReceipt() {
        // The merchant's balance is read before the action so the check is relative: confirming
        // receipt credits 49.9 to user 2.
        double merchant = balance("2");
        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        row(root, "订单号：9003").findViewById(R.id.btn_order_pay).performClick();
        confirm("是否确认收货");
        expectToast("已收货");
        settle();
        // order_type 4 is the awaiting-review state, shown as 去评价.
        assertEquals(4, (int) Store.num(order("9003"), "order_type"));
        assertEquals(merchant + 49.9, balance("2"), 0.001);
        // It moves from 待收货 to 待评价.
        assertEquals("去评价", button(row(root, "订单号：9003"), R.id.btn_order_pay));
    }

    @Test
    public void reviewOrder() {
        MyOrderListActivity list = myOrders();
        row(list.getWindow().getDecorView(), "订单号：9005").findViewById(R.id.btn_order_pay).performClick();
        EvaluateCommit2Activity review = next(list, EvaluateCommit2Activity.class);
        // row finds the item for 薯片大礼包 in the review list. The text and the rating are set on that
        // item's own views.
        View item = row(review.getWindow().getDecorView(), "薯片大礼包");
        ((EditText) item.findViewById(R.id.et_evaluate)).setText("口味很全");
        ((BaseRatingBar) item.findViewById(R.id.rating_bar_evaluate)).setRating(4);
        // One photo: the add cell opens the picture picker (storage and camera allowed), the picture is uploaded.
        allowPictures();
        GridView pictures = (GridView) item.findViewById(R.id.grid_view_pic);
        // Position 0 of the picture grid is the add cell. Clicking it opens the picker, whose
        // permissions allowPictures granted just before.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        idle();
        answerPicker(review, writeImage(review, "review.png"));
        // The upload finishes after the picker returns. Waiting for one row in uploads makes sure
        // the image URL exists before saving.
        idleUntil(() -> store.table("uploads").size() == 1);
        settle();
        click(review, R.id.btn_save);
        expectToast("评价成功");
        assertTrue(review.isFinishing());
        JsonObject c = store.find("comments", "order_id", "9005");
        assertEquals("口味很全", Store.str(c, "content"));
        assertEquals(4, (int) Store.num(c, "comment_level"));
        // image_urls holds the image host followed by the key of the stored upload.
        assertEquals("http://images.example/" + Store.str(store.table("uploads").get(0), "key"), Store.str(c, "image_urls"));
        // order_type 5 is the completed state, shown as 已完成.
        assertEquals(5, (int) Store.num(order("9005"), "order_type"));
    }

    @Test
    public void followOrderOnMap() {
        // Giving rider user 3 coordinates gives the shipped order 9003 a position to mark on the
        // map.
        JsonObject rider = store.find("users", "user_id", "3");
        rider.addProperty("latitude", 22.53);
        rider.addProperty("longitude", 113.94);
        MyOrderListActivity list = myOrders();
        row(list.getWindow().getDecorView(), "订单号：9003").performClick();
        MyOrderDetail2Activity detail = next(list, MyOrderDetail2Activity.class);
        MapView map = (MapView) detail.findViewById(R.id.map_view);
        assertEquals(View.VISIBLE, map.getVisibility());
        // The detail's small map places the rider's marker at the stored latitude.
        assertEquals(22.53, map.getMap().getMarkers().get(0).getPosition().latitude, 1e-9);
        map.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The full-map activity is built from the started intent. It is torn down in the finally
        // block, so its polling stops even when an assertion fails.
        ActivityController<MapDetailActivity> c = Robolectric.buildActivity(MapDetailActivity.class, intent).setup();
        try {
            MapView big = (MapView) c.get().findViewById(R.id.map_view);
            idleUntil(() -> big.getMap().getMarkers().size() == 1);
            assertEquals(113.94, big.getMap().getMarkers().get(0).getPosition().longitude, 1e-9);
            // The rider moves; the next poll (every 5 s) moves the marker.
            rider.addProperty("latitude", 22.54);
            // Only the store row changes here. idleUntil lets time pass until a poll reads 22.54
            // and moves the marker.
            idleUntil(() -> big.getMap().getMarkers().get(0).getPosition().latitude == 22.54);
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void payPendingOrderLater() {
        MyOrderListActivity list = myOrders();
        row(list.getWindow().getDecorView(), "订单号：9001").findViewById(R.id.btn_order_pay).performClick();
        PayOrderActivity pay = next(list, PayOrderActivity.class);
        // Paying order 9001 from its list row: 59.80 is due and is paid with password 888888.
        assertEquals("59.80", text(pay, R.id.tv_price_real));
        click(pay, R.id.btn_pay);
        payPassword("888888");
        expectToast("支付成功");
        assertEquals(2, (int) Store.num(order("9001"), "order_type"));
        // The buyer's balance of 500 drops by the amount paid, to 440.2.
        assertEquals(500 - 59.8, balance("1"), 0.001);
        // The lists reload: it now waits for the shop.
        View root = list.getWindow().getDecorView();
        // After the reload, the paid order shows 待发货, which matches order_type 2.
        idleUntil(() -> "待发货".equals(button(row(root, "订单号：9001"), R.id.btn_order_pay)));
    }

    /** Cart, order, balance payment, the shop ships, receipt, review: what the buyer and the shop then hold. */
    @Test
    public void wholePurchase() {
        // The shop's starting balance is read first so its payout can be checked as a difference.
        double shopBalance = balance("2");
        login(BUYER);
        GoodsDetail3Activity goods = product("101");
        // One tap on the add button makes two pieces of 101 before they go into the cart. Product
        // 103 is added once.
        click(goods, R.id.imageview_add_goods);
        click(goods, R.id.tv_add_cart);
        expectToast("加入购物车成功");
        click(product("103"), R.id.tv_add_cart);
        MainActivity main = startMain();
        clickTab(main, 1);
        click(main, R.id.tv_go_pay);
        FillInOrderActivity fill = nextAfterLoad(main, FillInOrderActivity.class);
        // Two of 101 at 29.9 plus one of 103 give 66.3, so 103 costs 6.5.
        assertEquals("¥66.3", text(fill, R.id.tv_total_price));
        // The service-point list locates the phone: the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        tap(fill, R.id.tv_service_address);
        ServiceAddressListActivity dots = next(fill, ServiceAddressListActivity.class);
        row(dots.getWindow().getDecorView(), "阳光社区服务点").performClick();
        shadowOf(dots).clickMenuItem(R.id.action_sure);
        pick(fill, dots);
        click(fill, R.id.tv_go_pay);
        PayOrderActivity pay = nextAfterLoad(fill, PayOrderActivity.class);
        // The new order's id is read from the store right after submit. Every later step finds its
        // row by this id.
        String id = Store.str(newest("orders"), "order_id");
        click(pay, R.id.btn_pay);
        payPassword("888888");
        expectToast("支付成功");
        // A success dialog shows the amount paid. Closing it brings up a reward dialog of 66 coins
        // for this 66.30 order.
        Dialog success = ShadowDialog.getLatestDialog();
        assertNotNull(findContaining(success.getWindow().getDecorView(), "¥66.30"));
        success.findViewById(R.id.tv_ok).performClick();
        Dialog reward = awaitDialog("成功下单奖励好运币66枚");
        reward.findViewById(R.id.tv_right).performClick();
        idle();
        assertTrue(pay.isFinishing());

        // The shop ships the order through a direct server call. Only the first 13 characters are
        // compared, which cover the "200" code field.
        assertEquals("{\"code\":\"200\"", server("user/updateShopOrder?user_id=2&order_id=" + id).substring(0, 13));

        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        row(root, "订单号：" + id).findViewById(R.id.btn_order_pay).performClick();
        confirm("是否确认收货");
        expectToast("已收货");
        // The list reloads after receipt, and the wait ends once the order's row is back.
        idleUntil(() -> findContaining(root, "订单号：" + id) != null);
        row(root, "订单号：" + id).findViewById(R.id.btn_order_pay).performClick();
        EvaluateCommit2Activity review = next(list, EvaluateCommit2Activity.class);
        // Only 有机西兰花 (product 103) gets text. The comment for 101 is saved with empty content, as
        // the loop below checks.
        View item = row(review.getWindow().getDecorView(), "有机西兰花");
        ((EditText) item.findViewById(R.id.et_evaluate)).setText("很新鲜");
        click(review, R.id.btn_save);
        expectToast("评价成功");
        idleUntil(() -> "已完成".equals(button(row(root, "订单号：" + id), R.id.btn_order_pay)));

        JsonObject o = order(id);
        assertEquals(5, (int) Store.num(o, "order_type"));
        assertEquals("余额支付", Store.str(o, "pay_way"));
        assertEquals(500 - 66.3, balance("1"), 0.001);
        assertEquals(shopBalance + 66.3, balance("2"), 0.001);
        assertTrue(store.where("carts", "user_id", "1").isEmpty());
        assertEquals(98, (int) Store.num(store.find("products", "product_id", "101"), "stock_num"));
        assertEquals(58, (int) Store.num(store.find("products", "product_id", "101"), "sale_count"));
        // One comment is saved per ordered product, two in all.
        assertEquals(2, store.where("comments", "order_id", id).size());
        for (JsonObject c : store.where("comments", "order_id", id)) {
            assertEquals("103".equals(Store.str(c, "product_id")) ? "很新鲜" : "", Store.str(c, "content"));
        }
        // A coin record that refers to the order as "order:" plus its id shows the reward was
        // booked.
        assertNotNull(store.find("golds_records", "ref", "order:" + id));
    }

    /** What each state lets the buyer do, and the server's checks behind a stale screen. */
    @Test
    public void orderStateRules() {
        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        // 待发货 has no action.
        shadowOf(list).clearNextStartedActivities();
        Dialog before = ShadowDialog.getLatestDialog();
        row(root, "订单号：9002").findViewById(R.id.btn_order_pay).performClick();
        // The same latest dialog and no started activity show that tapping 待发货 does nothing.
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // The order got paid elsewhere while the list showed it unpaid: no cancel.
        order("9001").addProperty("order_type", 2);
        row(root, "订单号：9001").findViewById(R.id.btn_order_cancel).performClick();
        expectToast("只有待付款的订单可以取消");
        assertNotNull(findContaining(root, "订单号：9001"));
        assertEquals(2, (int) Store.num(order("9001"), "order_type"));
        // Reviewed meanwhile: no second review.
        row(root, "订单号：9005").findViewById(R.id.btn_order_pay).performClick();
        EvaluateCommit2Activity review = next(list, EvaluateCommit2Activity.class);
        // The state changes after the review screen has opened, so the server's check, not the
        // screen, refuses the save.
        order("9005").addProperty("order_type", 5);
        click(review, R.id.btn_save);
        expectToast("该订单已评价");
        assertTrue(store.where("comments", "order_id", "9005").isEmpty());
    }

    /** The detail's buttons by state: pay or cancel (1), nothing (3), receive (6, 7), review (4). */
    @Test
    public void orderDetailActions() {
        MyOrderListActivity list = myOrders();
        View root = list.getWindow().getDecorView();
        row(root, "订单号：9001").performClick();
        MyOrderDetail2Activity detail = next(list, MyOrderDetail2Activity.class);
        assertEquals("立即支付", text(detail, R.id.btn_text));
        click(detail, R.id.btn_text);
        PayOrderActivity pay = next(detail, PayOrderActivity.class);
        assertEquals("59.80", text(pay, R.id.tv_price_real));
        // Cancel is clicked on the detail behind the pay screen it started, and the detail
        // finishes once the order is cancelled.
        click(detail, R.id.btn_order_cancel);
        expectToast("订单已取消");
        assertTrue(detail.isFinishing());
        assertEquals(0, (int) Store.num(order("9001"), "order_type"));

        idleUntil(() -> find(root, "订单号：9003") != null); // the list reloads after the cancel
        row(root, "订单号：9003").performClick();
        MyOrderDetail2Activity shipped = next(list, MyOrderDetail2Activity.class);
        assertEquals("已发货", text(shipped, R.id.btn_text));
        assertEquals(View.GONE, shipped.findViewById(R.id.btn_order_cancel).getVisibility());
        // Delivered meanwhile, to be picked up: received from the detail.
        order("9003").addProperty("order_type", 7);
        // onRefresh reloads the detail, so the new state 7 shows as 确认收货.
        shipped.onRefresh();
        idleUntil(() -> "确认收货".equals(text(shipped, R.id.btn_text)));
        click(shipped, R.id.btn_text);
        confirm("是否确认收货");
        expectToast("已收货");
        assertTrue(shipped.isFinishing());
        assertEquals(4, (int) Store.num(order("9003"), "order_type"));

        idleUntil(() -> "去评价".equals(button(row(root, "订单号：9003"), R.id.btn_order_pay)));
        row(root, "订单号：9003").performClick();
        MyOrderDetail2Activity reviewable = next(list, MyOrderDetail2Activity.class);
        click(reviewable, R.id.btn_text);
        EvaluateCommit2Activity review = next(reviewable, EvaluateCommit2Activity.class);
        assertNotNull(findContaining(review.getWindow().getDecorView(), "秒杀车厘子 500g"));
    }

    // ---- helpers ----

    /** A GET to the backend stand-in (the shop's side of an order), its JSON answer. */
    static String server(String path) {
        // Reads the whole response as one token: the \A delimiter matches only at the start of the
        // input, so next() returns everything. An IOException is rethrown unchecked and fails the
        // test.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(AppTestRunner.SERVER.url() + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private JsonObject order(String id) {
        return store.find("orders", "order_id", id);
    }

    /** Buy-now of `num` pieces of a product without spec, up to the filled-in order screen. */
    private static FillInOrderActivity checkout(String productId, int num) {
        GoodsDetail3Activity goods = product(productId);
        if (num > 1) {
            // The count buttons sit in the list's header, attached by a layout pass on a later frame.
            idleUntil(() -> {
                // Each poll advances the looper by 16 ms, about one frame, so the pending layout
                // can run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                return goods.findViewById(R.id.imageview_add_goods) != null;
            });
        }
        // The page starts at one piece, so num − 1 taps reach num. A num of 1 or less taps
        // nothing.
        for (int i = 1; i < num; i++) {
            click(goods, R.id.imageview_add_goods);
        }
        click(goods, R.id.tv_buy_now);
        return nextAfterLoad(goods, FillInOrderActivity.class);
    }

    /** The view `id` of the order form, scrolling its list up or down to it as a user does. */
    private static View shown(Activity a, int id) {
        // Looks for the view at the current scroll position first (-1 means no scroll), then at
        // the top, then at the last item. It idles after each scroll so the rows bind. With an
        // empty adapter the last position is -1 and is skipped too. If none of these binds the
        // view, it throws an AssertionError naming the resource.
        RecyclerView list = recycler(a.findViewById(R.id.recycler_view_main));
        for (int pos : new int[]{-1, 0, list.getAdapter().getItemCount() - 1}) {
            if (pos >= 0) {
                list.scrollToPosition(pos);
                idle();
            }
            if (a.findViewById(id) != null) {
                return a.findViewById(id);
            }
        }
        throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
    }

    private static void tap(Activity a, int id) {
        // Idling after the click lets the click's effects run before the next assertion.
        shown(a, id).performClick();
        idle();
    }

    private static String shownText(Activity a, int id) {
        return ((TextView) shown(a, id)).getText().toString();
    }

    /**
     * Waits until the next started intent targets the given class. Peeking leaves that intent in
     * the queue for next to take.
     */
    private static <T extends Activity> T nextAfterLoad(Activity from, Class<T> type) {
        idleUntil(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName());
        });
        return next(from, type);
    }

    private static MyOrderListActivity myOrders() {
        // Opens the order list from the custom_one entry of the "mine" screen, as the buyer.
        return openFromMine(BUYER, R.id.custom_one, MyOrderListActivity.class);
    }

    /** Waits until the latest toast shows `text`. */
    static void expectToast(String text) {
        // If the wait gives up, assertEquals fails with both the expected and the actual toast
        // text, a clearer failure than the timeout alone.
        try {
            idleUntil(() -> text.equals(toast()));
        } catch (AssertionError e) {
            assertEquals(text, toast());
        }
    }

    /** Waits for a dialog showing `text`, and returns it. */
    static Dialog awaitDialog(String text) {
        // Polls until the latest dialog is showing and contains the text, so a dialog that opens
        // later is still found.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void payPassword(String pass) {
        // Expects the password dialog to be the latest dialog shown. It types the password, then
        // presses the dialog's right button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_content)).setText(pass);
        d.findViewById(R.id.tv_right).performClick();
        idle();
    }

    /**
     * Reads the text of a button inside a list row.
     */
    private static String button(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands the result the picker `child` set back to `parent`, as returning from it does. */
    private static void pick(Activity parent, Activity child) {
        // The child must already be finishing. Its request intent, result code and result data are
        // delivered to the parent, and the parent then idles to handle them.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The list row (an item of a RecyclerView) with a text that contains `text`. */
    static View row(View root, String text) {
        return rowOf(findContaining(root, text), text);
    }
}
