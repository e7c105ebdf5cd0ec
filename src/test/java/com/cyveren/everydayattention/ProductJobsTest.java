/*
 * Robolectric tests for the product detail screen, run against the in-process backend store that
 * AppTest provides. Each test opens a page with product(id), taps views, and then checks shown
 * text, started intents, dialogs, toasts, or rows written to store. Clicks go through tap, which
 * idles the main looper so the click's requests and replies finish before the asserts run. The
 * static helpers at the end are package-visible so other job tests can share them, and started
 * drains the page's queue of started intents.
 */
package com.cyveren.everydayattention;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.CouponFindListActivity;
import com.cyveren.everydayattention.activity.FillInOrderActivity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.model.ShoppingCartListModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product page. A tall screen shows whole lists. */
@Config(qualifiers = "h2000dp")
public class ProductJobsTest extends AppTest {

    @Test
    public void viewProduct() {
        // Product 101 is the fully filled fixture: old price, promotion, express fee, sales,
        // stock, shop and two reviews. Every expected string below comes from its seeded data.
        GoodsDetail3Activity page = product("101");
        assertEquals("红富士苹果 5斤装", text(page, R.id.tv_product_name));
        assertEquals("脆甜多汁，产地直采", text(page, R.id.tv_product_info));
        assertEquals("¥29.9", text(page, R.id.tv_product_price));
        assertEquals("¥39.90", text(page, R.id.tv_product_old_price));
        assertEquals("满50减5", text(page, R.id.tv_product_cuxiao));
        assertEquals("快递 ¥8.00（自提免运费）", text(page, R.id.tv_product_express));
        assertEquals("销量 56", text(page, R.id.tv_sale_count));
        assertEquals("库存 100", text(page, R.id.tv_stock_count));
        assertEquals("鲜果铺", text(page, R.id.tv_shop_name));
        assertEquals("查看全部(2)", text(page, R.id.tv_evaluate_count));
        // A non-null find result means the review text was bound into a visible view on the page.
        assertNotNull(find(page, "苹果很甜，包装完好"));

        // Product 102 has no promotion, no old price and no reviews, so each of those fields shows
        // its empty-state text or is hidden.
        GoodsDetail3Activity other = product("102");
        assertEquals("暂无促销信息", text(other, R.id.tv_product_cuxiao));
        assertEquals(View.GONE, other.findViewById(R.id.tv_product_old_price).getVisibility());
        assertEquals("查看全部(0)", text(other, R.id.tv_evaluate_count));

        // The shop header starts the shop page. open rebuilds that page from the started intent so
        // its own shop name can be checked.
        tap(page.findViewById(R.id.rlayout_shop_detail_root));
        V2_ShopDetailActivity shop = open(page, V2_ShopDetailActivity.class);
        assertEquals("鲜果铺", text(shop, R.id.tv_shop_name));
    }

    @Test
    public void productRules() {
        // Built with no extras, the page has no goods id, so it shows an alert. Confirming the
        // alert finishes the page once the looper idles.
        GoodsDetail3Activity none = Robolectric.buildActivity(GoodsDetail3Activity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("商品信息不存在", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(none.isFinishing());

        // An unknown id makes the backend reply with a not-found toast. Because another page may
        // also get an answer, the check waits for that toast.
        product("999");
        // the page without an id may still be answered too: look for this page's toast among those shown
        idleUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("商品不存在"));

        // 秒杀 (activity 2): no cart button and a locked quantity.
        GoodsDetail3Activity flash = product("104");
        assertEquals(View.GONE, flash.findViewById(R.id.tv_add_cart).getVisibility());
        // On a locked-quantity product, tapping add leaves the count text empty.
        tap(flash.findViewById(R.id.imageview_add_goods));
        assertEquals("", text(flash, R.id.tv_goods_num));
        // A member product (type 2) has no coupons to claim.
        assertEquals(View.GONE, product("109").findViewById(R.id.tv_status_chek).getVisibility());
        // A shared product is bought, not put in the cart.
        GoodsDetail3Activity shared = Robolectric.buildActivity(GoodsDetail3Activity.class,
                new Intent().putExtra("goods_id", "101").putExtra("SHARE_KEY", "ABCDEFGHJK")).setup().get();
        // settle lets the share-key page's replies arrive before the cart button's visibility is
        // read.
        settle();
        assertEquals(View.GONE, shared.findViewById(R.id.tv_add_cart).getVisibility());
    }

    @Test
    public void chooseQuantityAndSpec() {
        // Buying needs a logged-in user, or the order page is never started.
        login(BUYER);
        GoodsDetail3Activity page = product("101");
        tap(page.findViewById(R.id.imageview_add_goods));
        tap(page.findViewById(R.id.imageview_add_goods));
        tap(page.findViewById(R.id.imageview_reduce_goods));
        // Two adds and one reduce must leave the count at 2, and that count is sent as the line's
        // num.
        assertEquals("2", text(page, R.id.tv_goods_num));
        tap(page.findViewById(R.id.tv_buy_now));
        // started skips any other intents the page fired and returns the order page's intent.
        Intent order = started(page, FillInOrderActivity.class);
        assertEquals("1", order.getStringExtra("shop_id"));
        assertEquals(1, order.getIntExtra("_M_SUBMIT_TYPE", 0));
        // goods reads back the serializable goods list that the page put in the order intent.
        List<ShoppingCartListModel.Data.GoodList> lines = goods(order);
        assertEquals("101", lines.get(0).getProduct_id());
        assertEquals(2, lines.get(0).getNum());

        // A product with specs: the dialog picks one spec and its count.
        GoodsDetail3Activity spec = product("102");
        // Product 102 has specs, so buy now first opens the spec dialog instead of going straight
        // to the order page.
        tap(spec.findViewById(R.id.tv_buy_now));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("¥15.8", text(dialog, R.id.tv_label_price));
        // Choosing the spec moves the dialog price from 15.8 to 24.8.
        tap(find(dialog.getWindow().getDecorView(), "5斤装"));
        assertEquals("¥24.8", text(dialog, R.id.tv_label_price));
        tap(dialog.findViewById(R.id.img_add_goods));
        tap(dialog.findViewById(R.id.img_add_goods));
        tap(dialog.findViewById(R.id.img_reduce_goods));
        assertEquals("2", text(dialog, R.id.tv_goods_num));
        // Confirming closes the dialog and copies the chosen spec's name and price onto the page.
        // The order then carries that spec's label id, 202, with count 2.
        tap(dialog.findViewById(R.id.tv_sure));
        assertFalse(dialog.isShowing());
        assertEquals("5斤装", text(spec, R.id.tv_product_name));
        assertEquals("¥24.8", text(spec, R.id.tv_product_price));
        lines = goods(started(spec, FillInOrderActivity.class));
        assertEquals("202", lines.get(0).getLabel_id());
        assertEquals(2, lines.get(0).getNum());
    }

    @Test
    public void collectProduct() {
        GoodsDetail3Activity guest = product("101");
        // A guest tapping collect is sent to login instead.
        tap(guest.findViewById(R.id.img_collection_label));
        assertNotNull(started(guest, LoginActivity.class));

        login(BUYER);
        GoodsDetail3Activity page = product("101");
        tap(page.findViewById(R.id.img_collection_label));
        // The first tap adds a product_collections row for user 1, and the second tap deletes it.
        // The check waits for the second toast because the first toast can still be the latest
        // one.
        assertEquals("收藏成功", awaitToast());
        assertEquals("101", Store.str(store.where("product_collections", "user_id", "1").get(0), "product_id"));
        tap(page.findViewById(R.id.img_collection_label));
        idleUntil(() -> "已取消收藏".equals(toast()));
        assertEquals(0, store.where("product_collections", "user_id", "1").size());
    }

    @Test
    public void callShopOrPlatform() {
        GoodsDetail3Activity page = product("101");
        // The shop button dials the shop's phone, and the service button dials the platform
        // number.
        tap(page.findViewById(R.id.rlayout_contact_shop_root));
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
        tap(page.findViewById(R.id.rlayout_service_root));
        assertEquals("tel:4008001234", shadowOf(page).getNextStartedActivity().getDataString());

        // Product 105 belongs to shop 2, whose contact is blanked here, so the page toasts instead
        // of dialing.
        store.find("shops", "shop_id", "2").addProperty("shop_contact", "");
        GoodsDetail3Activity noPhone = product("105");
        tap(noPhone.findViewById(R.id.rlayout_contact_shop_root));
        assertEquals("电话号码不存在", toast());
    }

    @Test
    public void coinsForBrowsing() {
        product("101");
        // A guest viewing a product earns no coins.
        assertEquals(0, browseRewards());

        login(BUYER);
        product("101");
        // A logged-in first view shows the reward dialog and writes one golds record with a
        // product ref.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("浏览有惊喜\n好运币5枚", text(dialog, R.id.tv_label));
        assertEquals(1, browseRewards());
        dialog.dismiss();
        // The same product pays once a day.
        product("101");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, browseRewards());
    }

    @Test
    public void shopCouponsFromProduct() {
        GoodsDetail3Activity page = product("101");
        tap(page.findViewById(R.id.tv_status_chek));
        CouponFindListActivity coupons = open(page, CouponFindListActivity.class);
        assertEquals("1", coupons.getIntent().getStringExtra("shop_id"));
        assertNotNull(find(coupons, "鲜果铺满50减5元"));
    }

    /** User 1's coin records for browsing products. */
    private int browseRewards() {
        // Counts user 1's golds_records whose ref starts with "product:". String.valueOf turns a
        // missing ref into "null", which never matches.
        int n = 0;
        for (JsonObject g : store.where("golds_records", "user_id", "1")) {
            n += String.valueOf(Store.str(g, "ref")).startsWith("product:") ? 1 : 0;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static List<ShoppingCartListModel.Data.GoodList> goods(Intent order) {
        // The extra is stored as a serializable list, so this cast cannot be checked at runtime.
        return (List<ShoppingCartListModel.Data.GoodList>) order.getSerializableExtra("source_goods_list");
    }

    // ---- helpers shared with ShopJobsTest and CartJobsTest ----

    /** The (innermost) list row under root that shows text. */
    static View row(View root, String text) {
        // Finds the view showing text, then rowOf turns it into its list row.
        return rowOf(find(root, text), text);
    }

    /** The activity of this type that `from` starts (see started), started and shown. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        // Waits for the intent of this type, then builds and shows that activity from it.
        return start(started(from, type), type);
    }

    /** Waits for an activity of this type to be started, and returns its intent (others started meanwhile are dropped). */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // A one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i;
            // Pulls started intents in order. Each one that does not match is consumed and lost.
            // The loop stops at the first match so later starts stay queued.
            while (found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null) {
                // Implicit intents such as dial have no component; they compare as null and never
                // match.
                if (type.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void tap(View v) {
        // A missing view fails as an assertion rather than a NullPointerException from
        // performClick.
        assertNotNull(v);
        v.performClick();
        // idle runs the work the click posted, so callers can assert right after.
        idle();
    }
}
