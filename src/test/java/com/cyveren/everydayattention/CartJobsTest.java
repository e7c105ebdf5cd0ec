/*
 * Drives the shopping cart through the app's own screens under Robolectric, against a local
 * backend whose tables the tests read and write through store. Each test seeds cart rows with
 * cartLine, logs in, opens the main screen and switches to the cart tab (index 1). It then taps
 * rows found by product or spec text and checks both the totals on screen and the rows on the
 * server. Server answers arrive asynchronously, so the tests wait with idleUntil or settle before
 * reading them. The row, tap, open and started helpers come from ProductJobsTest.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.FillInOrderActivity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.fragment.ShoppingCartFragment;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import static com.cyveren.everydayattention.ProductJobsTest.open;
import static com.cyveren.everydayattention.ProductJobsTest.row;
import static com.cyveren.everydayattention.ProductJobsTest.started;
import static com.cyveren.everydayattention.ProductJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart, up to the order form opening. */
@Config(qualifiers = "h2000dp")
public class CartJobsTest extends AppTest {

    /**
     * Adding product 101 after one tap on the add-goods button must leave a server count of 2.
     * Product 102 has specs, so adding it opens a dialog, and confirming that dialog must store
     * the line with label 201.
     */
    @Test
    public void putOneProductInCart() {
        login(BUYER);
        MainActivity main = startMain();
        GoodsDetail3Activity page = product("101");
        tap(page.findViewById(R.id.imageview_add_goods));
        tap(page.findViewById(R.id.tv_add_cart));
        assertEquals("加入购物车成功", awaitToast());
        assertEquals(2, num("101"));

        GoodsDetail3Activity spec = product("102");
        tap(spec.findViewById(R.id.tv_add_cart));
        // The spec dialog is the latest dialog shown; confirming it without picking a spec must
        // still store label 201.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // The add is answered asynchronously, so the test waits for the cart row to exist before
        // reading its label.
        idleUntil(() -> store.find("carts", "product_id", "102") != null);
        assertEquals("201", Store.str(store.find("carts", "product_id", "102"), "label_id"));

        // The cart tab has been told, and shows both.
        settle();
        clickTab(main, 1);
        View cart = cart(main);
        assertNotNull(find(cart, "红富士苹果 5斤装"));
        assertNotNull(find(cart, "规格：3斤装"));
    }

    /**
     * The three lines span two shops and both shop names must appear. Per the existing worked
     * total, the chips line is left out of ¥66.3 because it is not in the first shop.
     */
    @Test
    public void viewCartAndTotal() {
        cartLine(store, "105", "", 1);
        cartLine(store, "101", "", 2);
        cartLine(store, "103", "", 1);
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 1);
        View cart = cart(main);
        assertNotNull(find(cart, "鲜果铺"));
        assertNotNull(find(cart, "邻里便利超市"));
        assertEquals("2", count(cart, "红富士苹果 5斤装"));
        // The first shop's lines start checked: 2 × 29.9 + 6.5.
        assertEquals("¥66.3", text(main, R.id.tv_total_price));

        // Tapping a cart row opens that product's detail page.
        tap(row(cart, "薯片大礼包"));
        GoodsDetail3Activity page = open(main, GoodsDetail3Activity.class);
        assertEquals("薯片大礼包", text(page, R.id.tv_product_name));
    }

    /**
     * A 360dp-wide xhdpi screen is 720 px wide. The loop checks that the name and the + button
     * each have a width and lie between the line's left edge and 720 px.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void changeQuantity() {
        cartLine(store, "101", "", 2);
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 1);
        View cart = cart(main);
        // The line's name and its + lie within the screen.
        View line = row(cart, "红富士苹果 5斤装");
        int[] start = new int[2];
        int[] at = new int[2];
        line.getLocationOnScreen(start);
        // x is measured from the row's own left edge, so a view pushed past the right of a narrow
        // screen fails the check.
        for (int id : new int[]{R.id.tv_good_name, R.id.img_add_count}) {
            View v = line.findViewById(id);
            v.getLocationOnScreen(at);
            int x = at[0] - start[0];
            assertTrue(v.getWidth() > 0 && x >= 0 && x + v.getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
        }
        // The count and total change at once on tap (3 × 29.9 = 89.7), before the server confirms
        // num 3.
        tap(line.findViewById(R.id.img_add_count));
        assertEquals("3", count(cart, "红富士苹果 5斤装"));
        assertEquals("¥89.7", text(main, R.id.tv_total_price));
        idleUntil(() -> num("101") == 3);
        // Past the stock the server refuses, and the line goes back to the server's count.
        store.find("products", "product_id", "101").addProperty("stock_num", 3);
        tap(row(cart, "红富士苹果 5斤装").findViewById(R.id.img_add_count));
        idleUntil(() -> "红富士苹果 5斤装库存不足".equals(toast()));
        // settle waits out the work after the refusal; the 4 shown on tap must be gone, with the
        // total back at 3 × 29.9.
        settle();
        assertEquals("3", count(cart, "红富士苹果 5斤装"));
        assertEquals("¥89.7", text(main, R.id.tv_total_price));
        // Two taps on − take 3 to 1 on screen; the server follows asynchronously, hence the wait.
        tap(row(cart, "红富士苹果 5斤装").findViewById(R.id.img_reduce_count));
        tap(row(cart, "红富士苹果 5斤装").findViewById(R.id.img_reduce_count));
        assertEquals("1", count(cart, "红富士苹果 5斤装"));
        idleUntil(() -> num("101") == 1);
    }

    /**
     * The toolbar's action_edit item switches to edit mode. It retitles the item 确定, turns the pay
     * button into 删除 and leaves nothing picked, so the total reads ¥0 and deleting with nothing
     * picked only toasts.
     */
    @Test
    public void deleteCartLines() {
        cartLine(store, "105", "", 1);
        cartLine(store, "101", "", 2);
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 1);
        View cart = cart(main);
        Toolbar toolbar = cart.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        // Runs the main looper so the menu action's screen changes are done before they are read.
        idle();
        assertEquals("确定", toolbar.getMenu().findItem(R.id.action_edit).getTitle().toString());
        assertEquals("删除", text(main, R.id.tv_go_pay));
        assertEquals("¥0", text(main, R.id.tv_total_price));
        tap(main.findViewById(R.id.tv_go_pay));
        assertEquals("未选择任何商品", toast());

        // Checking the chips line alone makes the total 1 × 19.9.
        tap(row(cart, "薯片大礼包").findViewById(R.id.rlayout_select_status));
        assertEquals("¥19.9", text(main, R.id.tv_total_price));
        // Clears the earlier 未选择任何商品 toast, so awaitToast waits for the delete's own answer.
        ShadowToast.reset();
        tap(main.findViewById(R.id.tv_go_pay));
        assertEquals("删除成功", awaitToast());
        settle();
        assertNull(store.find("carts", "product_id", "105"));
        assertNotNull(store.find("carts", "product_id", "101"));
        assertNull(find(cart, "薯片大礼包"));
        assertNotNull(find(cart, "红富士苹果 5斤装"));
        // The reload picks nothing in delete mode, so 删除 again removes nothing.
        assertEquals("¥0", text(main, R.id.tv_total_price));
        tap(main.findViewById(R.id.tv_go_pay));
        assertEquals("未选择任何商品", toast());
        assertNotNull(store.find("carts", "product_id", "101"));
    }

    /**
     * A guest tapping pay is sent to login. Once logged in, checking the chips line as well as
     * shop 1's lines spans two shops and is refused at once. With stock 0 for 101 the server
     * refuses, and once stock is restored the order form opens with shop 1's two lines.
     */
    @Test
    public void checkOutCart() {
        MainActivity guest = startMain();
        clickTab(guest, 1);
        tap(guest.findViewById(R.id.tv_go_pay));
        assertNotNull(started(guest, LoginActivity.class));

        cartLine(store, "105", "", 1);
        cartLine(store, "102", "202", 2);
        cartLine(store, "101", "", 1);
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 1);
        View cart = cart(main);
        tap(row(cart, "薯片大礼包").findViewById(R.id.rlayout_select_status));
        tap(main.findViewById(R.id.tv_go_pay));
        assertEquals("只能同时选择一个商家的商品哦", toast());
        tap(row(cart, "薯片大礼包").findViewById(R.id.rlayout_select_status));
        // Stock 0 makes the checkout fail for 101, so pay brings the server's shortage toast
        // instead of opening the form.
        store.find("products", "product_id", "101").addProperty("stock_num", 0);
        tap(main.findViewById(R.id.tv_go_pay));
        idleUntil(() -> "红富士苹果 5斤装库存不足".equals(toast()));
        store.find("products", "product_id", "101").addProperty("stock_num", 100);

        tap(main.findViewById(R.id.tv_go_pay));
        // started returns the intent the cart launched. Its extras are what the form receives:
        // submit type 2, coupon use on, no VIP product, and the two checked lines serialized.
        Intent order = started(main, FillInOrderActivity.class);
        assertEquals("1", order.getStringExtra("shop_id"));
        assertEquals(2, order.getIntExtra("_M_SUBMIT_TYPE", 0));
        assertTrue(order.getBooleanExtra("_M_IS_USE_COUPON", false));
        assertFalse(order.getBooleanExtra("_M_IS_HAVE_VIP_PRODUCT", true));
        @SuppressWarnings("unchecked")
        List<ShoppingCartListModel.Data.GoodList> lines =
                (List<ShoppingCartListModel.Data.GoodList>) order.getSerializableExtra("source_goods_list");
        assertEquals(2, lines.size());
        // The form is built from that same intent and must list a product from it after settling.
        FillInOrderActivity form = Robolectric.buildActivity(FillInOrderActivity.class, order).setup().get();
        settle();
        assertNotNull(find(form, "海南香蕉"));
    }

    /**
     * Totals traced: 24.8 for one unit of spec 202; 84.5 after checking the chips line; 59.7 after
     * unchecking the spec line; 24.8 again after leaving edit mode. Adding 105 twice more then
     * tests the stock limit.
     */
    @Test
    public void cartCountAndTotalRules() {
        cartLine(store, "105", "", 3);
        cartLine(store, "102", "202", 1);
        login(BUYER);
        MainActivity main = startMain();
        clickTab(main, 1);
        View cart = cart(main);
        // A spec line costs its spec's price.
        assertEquals("¥24.8", text(main, R.id.tv_total_price));
        // Only checked lines count; any shop may be checked for the total: 24.8 + 3 × 19.9.
        tap(row(cart, "薯片大礼包").findViewById(R.id.rlayout_select_status));
        assertEquals("¥84.5", text(main, R.id.tv_total_price));
        tap(row(cart, "规格：5斤装").findViewById(R.id.rlayout_select_status));
        assertEquals("¥59.7", text(main, R.id.tv_total_price));
        // The count does not go below 1, and then nothing is sent.
        tap(row(cart, "规格：5斤装").findViewById(R.id.img_reduce_count));
        assertEquals("1", count(cart, "规格：5斤装"));
        // Leaving edit mode checks the first shop's lines again.
        Toolbar toolbar = cart.findViewById(R.id.toolbar);
        // The first press enters edit mode and the second leaves it; the chips line checked
        // earlier no longer counts, so the total is 24.8 alone.
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        idle();
        assertEquals("去结算", text(main, R.id.tv_go_pay));
        assertEquals("¥24.8", text(main, R.id.tv_total_price));

        // Adding what the cart holds adds to its line, within the stock.
        GoodsDetail3Activity page = product("105");
        tap(page.findViewById(R.id.tv_add_cart));
        assertEquals("加入购物车成功", awaitToast());
        // Adding 105 again raises its existing line from 3 to 4 instead of creating a second cart
        // row.
        assertEquals(4, num("105"));
        assertEquals(1, store.where("carts", "product_id", "105").size());
        // With stock 4 and the line at 4, another add would make 5, so it is refused and num stays
        // 4.
        store.find("products", "product_id", "105").addProperty("stock_num", 4);
        tap(page.findViewById(R.id.tv_add_cart));
        idleUntil(() -> "薯片大礼包库存不足".equals(toast()));
        assertEquals(4, num("105"));
    }

    /** Puts a line in user 1's cart on the server. */
    static void cartLine(Store store, String productId, String labelId, int num) {
        JsonObject line = new JsonObject();
        line.addProperty("shoppingcar_id", store.newId("carts"));
        line.addProperty("user_id", "1");
        line.addProperty("shop_id", Store.str(store.find("products", "product_id", productId), "shop_id"));
        line.addProperty("product_id", productId);
        line.addProperty("label_id", labelId);
        line.addProperty("num", num);
        store.table("carts").add(line);
    }

    /** The toolbar's back arrow. */
    static View backArrow(Activity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back arrow");
    }

    /**
     * The server's quantity for the product's cart row, cast from the stored number to int.
     */
    private int num(String productId) {
        return (int) Store.num(store.find("carts", "product_id", productId), "num");
    }

    /**
     * The cart tab's root view, which the row lookups search.
     */
    private static View cart(MainActivity main) {
        return fragment(main, ShoppingCartFragment.class).getView();
    }

    /**
     * The quantity text on the row whose text matches name, which may be a product name or a spec
     * label.
     */
    private static String count(View cart, String name) {
        return ((TextView) row(cart, name).findViewById(R.id.tv_goods_count)).getText().toString();
    }
}
