package com.cyveren.everydayattention;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs N1–N2: collections and browsing history. */
public class HistoryJobsTest extends AppTest {

    @Test
    public void n1_seeCollectedProductsAndShops() {
        login(BUYER);
        click(openProduct("101"), R.id.img_collection_label);
        assertEquals("收藏成功", awaitToast());
        ShadowToast.reset();
        click(openShop("2"), R.id.img_collection_label);
        assertEquals("收藏成功", awaitToast());
        assertNotNull(store.find("product_collections", "product_id", "101"));
        assertNotNull(store.find("shop_collections", "shop_id", "2"));

        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.llayout_collect_root);
        CollectionRecordActivity collections = next(main, CollectionRecordActivity.class);
        View products = fragment(collections, CollectionProductFragment.class).getView();
        assertEquals(Collections.singletonList("红富士苹果 5斤装 脆甜多汁，产地直采"), rows(products));
        clickRow(products, 0);
        assertEquals("101", next(collections, GoodsDetail3Activity.class).getIntent().getStringExtra("goods_id"));

        click(collections, R.id.tv_right);
        View shops = fragment(collections, CollectionShopFragment.class).getView();
        assertEquals(Collections.singletonList("邻里便利超市 店铺介绍 宝贝数量：136 关注人数：1"), rows(shops));
        clickRow(shops, 0);
        assertEquals("2", next(collections, V2_ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));
    }

    @Test
    public void n2_seeBrowsingHistory() {
        login(BUYER);
        openProduct("101");
        openProduct("103");
        openShop("1");

        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.llayout_histroy_root);
        HistroyRecordActivity history = next(main, HistroyRecordActivity.class);
        View products = fragment(history, HistoryRecordProductFragment.class).getView();
        assertEquals(Arrays.asList("有机西兰花 当日采摘，新鲜到家", "红富士苹果 5斤装 脆甜多汁，产地直采"), rows(products));
        clickRow(products, 0);
        assertEquals("103", next(history, GoodsDetail3Activity.class).getIntent().getStringExtra("goods_id"));

        click(history, R.id.tv_right);
        View shops = fragment(history, HistoryRecordShopFragment.class).getView();
        List<String> shopRows = rows(shops);
        assertEquals(1, shopRows.size());
        assertTrue(shopRows.get(0), shopRows.get(0).startsWith("鲜果铺 "));
        clickRow(shops, 0);
        assertEquals("1", next(history, V2_ShopDetailActivity.class).getIntent().getStringExtra("shop_id"));
    }

    /** Both lists need a login; collecting again takes the item off; viewing again moves it to the top. */
    @Test
    public void collectionsToggleAndHistoryKeepsTheLatestView() {
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, R.id.llayout_collect_root);
        next(main, LoginActivity.class);
        click(main, R.id.llayout_histroy_root);
        next(main, LoginActivity.class);

        login(BUYER);
        GoodsDetail3Activity apples = openProduct("101");
        click(apples, R.id.img_collection_label);
        assertEquals("收藏成功", awaitToast());
        ShadowToast.reset();
        openProduct("103");
        click(apples, R.id.img_collection_label);
        assertEquals("已取消收藏", awaitToast());
        assertNull(store.find("product_collections", "product_id", "101"));
        openProduct("101");

        CollectionRecordActivity collections = Robolectric.buildActivity(CollectionRecordActivity.class).setup().get();
        settle();
        assertEquals(Collections.emptyList(), rows(fragment(collections, CollectionProductFragment.class).getView()));
        HistroyRecordActivity history = Robolectric.buildActivity(HistroyRecordActivity.class).setup().get();
        settle();
        assertEquals(Arrays.asList("红富士苹果 5斤装 脆甜多汁，产地直采", "有机西兰花 当日采摘，新鲜到家"),
                rows(fragment(history, HistoryRecordProductFragment.class).getView()));
    }

    private static GoodsDetail3Activity openProduct(String id) {
        GoodsDetail3Activity a = Robolectric.buildActivity(GoodsDetail3Activity.class,
                new Intent().putExtra("goods_id", id)).setup().get();
        settle();
        return a;
    }

    private static V2_ShopDetailActivity openShop(String id) {
        V2_ShopDetailActivity a = Robolectric.buildActivity(V2_ShopDetailActivity.class,
                new Intent().putExtra("shop_id", id)).setup().get();
        settle();
        return a;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- list helpers ----

    /** The data rows of the (first) list under root, laid out tall enough to show them all. */
    private static List<View> rowViews(View root) {
        RecyclerView rv = find(root, RecyclerView.class);
        assertNotNull("no list", rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        RecyclerArrayAdapter<?> adapter = (RecyclerArrayAdapter<?>) rv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            int data = rv.getChildAdapterPosition(rv.getChildAt(i)) - adapter.getHeaderCount();
            if (data >= 0 && data < adapter.getCount()) {
                out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    /** What each data row shows: its visible texts (or hints) joined by " ". */
    private static List<String> rows(View root) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(root)) {
            StringBuilder sb = new StringBuilder();
            texts(row, sb);
            out.add(sb.toString().trim().replaceAll(" +", " "));
        }
        return out;
    }

    private static void clickRow(View root, int index) {
        rowViews(root).get(index).performClick();
        idle();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            sb.append(tv.getText().length() > 0 || tv.getHint() == null ? tv.getText() : tv.getHint()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
