/*
 * Checks the collection and browsing-history screens reached from tab 4 of MainActivity. A test
 * first collects or views products and shops through the product and shop helpers. It then opens
 * the list screen and compares each row's joined text and the detail screen that a tap on the row
 * starts. The product list shows first, and tapping tv_right switches to the shop fragment.
 * History lists the most recently viewed item first.
 */
package com.cyveren.everydayattention;

import android.view.View;

import com.cyveren.everydayattention.activity.CollectionRecordActivity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.HistroyRecordActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.fragment.CollectionProductFragment;
import com.cyveren.everydayattention.fragment.CollectionShopFragment;
import com.cyveren.everydayattention.fragment.HistoryRecordProductFragment;
import com.cyveren.everydayattention.fragment.HistoryRecordShopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Collections and browsing history. */
public class HistoryJobsTest extends AppTest {

    @Test
    public void seeCollectedProductsAndShops() {
        login(BUYER);
        click(product("101"), R.id.img_collection_label);
        assertEquals("收藏成功", awaitToast());
        // Clears the first toast so that the second awaited toast belongs to the shop collect tap.
        ShadowToast.reset();
        click(shop("2", false), R.id.img_collection_label);
        assertEquals("收藏成功", awaitToast());
        assertNotNull(store.find("product_collections", "product_id", "101"));
        assertNotNull(store.find("shop_collections", "shop_id", "2"));

        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.llayout_collect_root);
        CollectionRecordActivity collections = next(main, CollectionRecordActivity.class);
        View products = fragment(collections, CollectionProductFragment.class).getView();
        // One product row, its name and tagline joined; tapping it opens GoodsDetail3Activity with
        // goods_id 101.
        assertEquals(Collections.singletonList("红富士苹果 5斤装 脆甜多汁，产地直采"), rows(products, true));
        clickRow(products, 0);
        assertEquals("101", next(collections, GoodsDetail3Activity.class).getIntent().getStringExtra("goods_id"));

        click(collections, R.id.tv_right);
        View shops = fragment(collections, CollectionShopFragment.class).getView();
        // The shop row's follower count is 1, from the collection made above; tapping it opens
        // shop 2.
        assertEquals(Collections.singletonList("邻里便利超市 店铺介绍 宝贝数量：136 关注人数：1"), rows(shops, true));
        clickRow(shops, 0);
        assertEquals("2", next(collections, V2_ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));
    }

    @Test
    public void seeBrowsingHistory() {
        login(BUYER);
        // Views product 101, then 103, then shop 1; the history then lists 103 above 101.
        product("101");
        product("103");
        shop("1", false);

        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.llayout_histroy_root);
        HistroyRecordActivity history = next(main, HistroyRecordActivity.class);
        View products = fragment(history, HistoryRecordProductFragment.class).getView();
        assertEquals(Arrays.asList("有机西兰花 当日采摘，新鲜到家", "红富士苹果 5斤装 脆甜多汁，产地直采"), rows(products, true));
        clickRow(products, 0);
        assertEquals("103", next(history, GoodsDetail3Activity.class).getIntent().getStringExtra("goods_id"));

        click(history, R.id.tv_right);
        View shops = fragment(history, HistoryRecordShopFragment.class).getView();
        List<String> shopRows = rows(shops, true);
        assertEquals(1, shopRows.size());
        // Only the leading shop name is compared for the shop row.
        assertTrue(shopRows.get(0), shopRows.get(0).startsWith("鲜果铺 "));
        clickRow(shops, 0);
        assertEquals("1", next(history, V2_ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));
    }

    /** Both lists need a login; collecting again takes the item off; viewing again moves it to the top. */
    @Test
    public void collectionsToggleAndHistoryKeepsTheLatestView() {
        // Before login, both the collection entry and the history entry of tab 4 lead to
        // LoginActivity.
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.llayout_collect_root);
        next(main, LoginActivity.class);
        click(main, R.id.llayout_histroy_root);
        next(main, LoginActivity.class);

        login(BUYER);
        GoodsDetail3Activity apples = product("101");
        click(apples, R.id.img_collection_label);
        assertEquals("收藏成功", awaitToast());
        ShadowToast.reset();
        product("103");
        // A second collect tap on the same product removes the collection row for 101.
        click(apples, R.id.img_collection_label);
        assertEquals("已取消收藏", awaitToast());
        assertNull(store.find("product_collections", "product_id", "101"));
        // Viewing 101 again after 103 puts 101 back at the top of the history.
        product("101");

        // Both screens are built directly rather than through tab 4, and are settled before their
        // rows are read.
        CollectionRecordActivity collections = Robolectric.buildActivity(CollectionRecordActivity.class).setup().get();
        settle();
        assertEquals(Collections.emptyList(), rows(fragment(collections, CollectionProductFragment.class).getView(), true));
        HistroyRecordActivity history = Robolectric.buildActivity(HistroyRecordActivity.class).setup().get();
        settle();
        assertEquals(Arrays.asList("红富士苹果 5斤装 脆甜多汁，产地直采", "有机西兰花 当日采摘，新鲜到家"),
                rows(fragment(history, HistoryRecordProductFragment.class).getView(), true));
    }
}
