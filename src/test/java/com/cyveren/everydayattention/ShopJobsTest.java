/*
 * Tests V2_ShopDetailActivity against the shops, products, carts and collections in the store:
 * browsing by category, adding products and specs to the cart, collecting, calling, opening the
 * cart, and the pay-amount dialog. The 2000dp-tall config gives the RecyclerViews room to lay out
 * rows past a phone's height, so the row and find helpers, taken from ProductJobsTest and AppTest,
 * can reach those rows without scrolling. shop(id, true) opens the page as if it were reached from
 * a scanned shop code.
 */
package com.cyveren.everydayattention;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.PayDirectActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.activity.V2_TabRootActivity;
import com.cyveren.everydayattention.dialog.InputDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Store;

import com.google.gson.JsonObject;

import static com.cyveren.everydayattention.ProductJobsTest.open;
import static com.cyveren.everydayattention.ProductJobsTest.started;
import static com.cyveren.everydayattention.ProductJobsTest.row;
import static com.cyveren.everydayattention.ProductJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page, and its entry to paying the shop. */
@Config(qualifiers = "h2000dp")
public class ShopJobsTest extends AppTest {

    @Test
    public void browseShopByCategory() {
        // Shop 1 starts on a category that lists the fruit but not the broccoli.
        V2_ShopDetailActivity shop = shop("1", false);
        assertEquals("鲜果铺", text(shop, R.id.tv_shop_name));
        assertEquals("新鲜水果每日到店", text(shop, R.id.tv_shop_notice));
        assertEquals("店铺地址：广东省深圳市南山区科技园路18号", text(shop, R.id.tv_shop_other_two));
        assertEquals("服务电话：13800000002", text(shop, R.id.tv_shop_other_three));
        View list = shop.findViewById(R.id.recycler_view_main);
        assertNotNull(find(list, "红富士苹果 5斤装"));
        assertNotNull(find(list, "海南香蕉"));
        assertNull(find(list, "有机西兰花"));

        // Tapping 蔬菜 in the left list reloads the main list; settle() lets that reload bind before
        // the rows are checked.
        tap(row(shop.findViewById(R.id.recycler_view_left), "蔬菜"));
        settle();
        assertNotNull(find(list, "有机西兰花"));
        assertNull(find(list, "海南香蕉"));

        tap(row(list, "有机西兰花").findViewById(R.id.rlayout_goods_root));
        GoodsDetail3Activity product = open(shop, GoodsDetail3Activity.class);
        assertEquals("有机西兰花", text(product, R.id.tv_product_name));

        // An unknown shop id such as 9 gets the 店铺不存在 toast.
        shop("9", false);
        assertEquals("店铺不存在", awaitToast());
    }

    @Test
    public void putSeveralProductsInCart() {
        V2_ShopDetailActivity guest = shop("1", false);
        tap(guest.findViewById(R.id.rlayout_pay_root));
        // As a guest, the pay bar starts LoginActivity instead of submitting.
        assertNotNull(started(guest, LoginActivity.class));

        login(BUYER);
        V2_ShopDetailActivity shop = shop("1", false);
        View list = shop.findViewById(R.id.recycler_view_main);
        tap(shop.findViewById(R.id.rlayout_pay_root));
        assertEquals("未选择任何商品", toast());

        // Three adds followed by one reduce leave a count of 2 for the apples.
        tap(row(list, "红富士苹果 5斤装").findViewById(R.id.imageview_add_goods));
        tap(row(list, "红富士苹果 5斤装").findViewById(R.id.imageview_add_goods));
        tap(row(list, "红富士苹果 5斤装").findViewById(R.id.imageview_add_goods));
        tap(row(list, "红富士苹果 5斤装").findViewById(R.id.imageview_reduce_goods));
        assertEquals("2", ((android.widget.TextView) row(list, "红富士苹果 5斤装").findViewById(R.id.tv_goods_num)).getText().toString());
        // The banana's spec root opens a spec dialog, which is the latest dialog shown. Choosing
        // 5斤装 and confirming closes the dialog, and the bar then shows ¥24.8.
        tap(row(list, "海南香蕉").findViewById(R.id.tv_specifiction_root));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(find(dialog.getWindow().getDecorView(), "5斤装"));
        tap(dialog.findViewById(R.id.tv_sure));
        assertFalse(dialog.isShowing());
        assertNotNull(find(list, "¥24.8"));

        // The earlier 未选择任何商品 toast is cleared, so the toast read next is the reply to the submit.
        ShadowToast.reset();
        tap(shop.findViewById(R.id.rlayout_pay_root));
        assertEquals("加入购物车成功", awaitToast());
        // The submit writes one cart row per product for user 1: 101 with num 2, and 102 with the
        // chosen label_id 202 and num 1.
        List<JsonObject> cart = store.where("carts", "user_id", "1");
        assertEquals(2, cart.size());
        assertEquals(2, (int) Store.num(store.find("carts", "product_id", "101"), "num"));
        assertEquals("202", Store.str(store.find("carts", "product_id", "102"), "label_id"));
        assertEquals(1, (int) Store.num(store.find("carts", "product_id", "102"), "num"));
    }

    @Test
    public void collectShop() {
        login(BUYER);
        V2_ShopDetailActivity shop = shop("2", false);
        // The first tap stores a shop_collections row for user 1 and shop 2.
        tap(shop.findViewById(R.id.img_collection_label));
        assertEquals("收藏成功", awaitToast());
        assertEquals("2", Store.str(store.where("shop_collections", "user_id", "1").get(0), "shop_id"));
        // Opened again, the shop shows as collected, and a tap takes it back.
        V2_ShopDetailActivity again = shop("2", false);
        // Reopened, the page shows shop 2 as collected, so the same button now removes the row.
        tap(again.findViewById(R.id.img_collection_label));
        idleUntil(() -> "已取消收藏".equals(toast()));
        assertTrue(store.where("shop_collections", "user_id", "1").isEmpty());
    }

    @Test
    public void callShop() {
        V2_ShopDetailActivity shop = shop("1", false);
        tap(shop.findViewById(R.id.rlayout_contact_shop_root));
        // The contact tap starts ACTION_DIAL with the shop's phone as a tel: URI.
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // Blanking shop 3's shop_contact makes the same tap show a toast instead of dialling.
        store.find("shops", "shop_id", "3").addProperty("shop_contact", "");
        V2_ShopDetailActivity noPhone = shop("3", false);
        tap(noPhone.findViewById(R.id.rlayout_contact_shop_root));
        assertEquals("电话号码不存在", toast());
    }

    @Test
    public void openCartFromShop() {
        login(BUYER);
        // A line of 3 × product 105 with an empty label is put in the cart first, so the cart
        // opened from the shop shows it with a total of ¥59.7.
        CartJobsTest.cartLine(store, "105", "", 3);
        V2_ShopDetailActivity shop = shop("2", false);
        tap(shop.findViewById(R.id.img_shopcart_label));
        V2_TabRootActivity cart = open(shop, V2_TabRootActivity.class);
        assertNotNull(find(cart, "薯片大礼包"));
        assertEquals("¥59.7", text(cart, R.id.tv_total_price));
        // The cart's back arrow finishes V2_TabRootActivity.
        CartJobsTest.backArrow(cart).performClick();
        assertTrue(cart.isFinishing());
    }

    @Test
    public void shopPageOpensPayDialog() {
        // Reached from a scan while logged out, no InputDialog appears. The assertion also holds
        // when no dialog exists at all, since instanceof on null is false.
        shop("1", true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof InputDialog);

        login(BUYER);
        V2_ShopDetailActivity shop = shop("1", false);
        tap(shop.findViewById(R.id.tv_buy_now));
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // An empty amount and an amount of "0" are each refused with their own toast.
        tap(dialog.findViewById(R.id.tv_right));
        assertEquals("请输入支付金额", toast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("0");
        tap(dialog.findViewById(R.id.tv_right));
        assertEquals("金额不能为0", toast());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("12.5");
        // 12.5 closes the dialog and starts PayDirectActivity with the shop id, the shop name and
        // the amount, all passed as strings.
        tap(dialog.findViewById(R.id.tv_right));
        assertFalse(dialog.isShowing());
        Intent pay = started(shop, PayDirectActivity.class);
        assertEquals("1", pay.getStringExtra("shop_id"));
        assertEquals("鲜果铺", pay.getStringExtra("shop_name"));
        assertEquals("12.5", pay.getStringExtra("total_price"));

        // Reached from a scanned shop code, the dialog opens by itself.
        shop("2", true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InputDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
