/*
 * Tests for product search. The home screen's search box opens the search root, which shows hot
 * words and saved history. A typed or hot keyword opens the detail page, whose pager holds one tab
 * per reply category. Each tab's list holds product rows that open the product page. The checks
 * cover blank input, keywords with no results, and clearing history with a confirm dialog. The
 * tabs and results helpers read the pager's adapter and each page fragment's list.
 */
package com.cyveren.everydayattention;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.V2_SearchDetailActivity;
import com.cyveren.everydayattention.activity.V2_SearchRootActivity;
import com.cyveren.everydayattention.fragment.V2_MainFragment;
import com.cyveren.everydayattention.fragment.V2_SearchDetailFragment;
import com.cyveren.everydayattention.model.V2_SearchProductModel;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search. */
public class SearchJobsTest extends AppTest {

    @Test
    public void searchByKeyword() {
        MainActivity main = startMain();
        // The search box starts the root page with sys_act_id 1.
        clickView(fragment(main, V2_MainFragment.class).getView().findViewById(R.id.tv_search));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(V2_SearchRootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("sys_act_id"));
        // Robolectric does not launch started activities, so the root is built from the captured
        // intent.
        ActivityController<V2_SearchRootActivity> screen = Robolectric.buildActivity(V2_SearchRootActivity.class, open).setup();
        V2_SearchRootActivity root = screen.get();
        // settle waits for the hot words to load.
        settle();
        assertEquals(Arrays.asList("苹果", "香蕉", "坚果", "大米", "蜂蜜"), childTexts(root.findViewById(R.id.flowlayout_hot)));

        // The surrounding spaces are trimmed: the history later shows "果".
        type(root, R.id.et_search, " 果 ");
        click(root, R.id.tv_search);
        V2_SearchDetailActivity detail = next(root, V2_SearchDetailActivity.class);
        // Tabs come from the search reply, so the check waits until both exist.
        idleUntil(() -> tabs(detail).size() == 2);
        assertEquals(Arrays.asList("首页推荐", "新品上架"), tabs(detail));
        idleUntil(() -> results(detail, 0).size() > 0);
        assertEquals(Arrays.asList("101"), results(detail, 0));

        clickView(find(detail.getWindow().getDecorView(), "红富士苹果 5斤装"));
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetail3Activity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("goods_id"));

        // a hot word searches too, and both words are kept as history
        screen.pause().resume();
        clickView(find(root.findViewById(R.id.flowlayout_hot), "蜂蜜"));
        V2_SearchDetailActivity honey = next(root, V2_SearchDetailActivity.class);
        idleUntil(() -> tabs(honey).size() == 1);
        assertEquals(Arrays.asList("精选好物"), tabs(honey));
        idleUntil(() -> results(honey, 0).size() > 0);
        assertEquals(Arrays.asList("111"), results(honey, 0));
        screen.pause().resume();
        // The newest search is listed first: "蜂蜜" before "果".
        assertEquals(Arrays.asList("蜂蜜", "果"), childTexts(root.findViewById(R.id.flowlayout_history)));
    }

    @Test
    public void searchChecks() {
        V2_SearchRootActivity root = Robolectric.buildActivity(V2_SearchRootActivity.class,
                new Intent().putExtra("sys_act_id", "1")).setup().get();
        // Blank input is rejected before any search, so no history is saved and the history block
        // stays hidden.
        type(root, R.id.et_search, "  ");
        click(root, R.id.tv_search);
        assertEquals("请输入商品名称", toast());
        assertEquals(View.GONE, root.findViewById(R.id.llayout_history_root).getVisibility());

        V2_SearchDetailActivity detail = Robolectric.buildActivity(V2_SearchDetailActivity.class,
                new Intent().putExtra("search_text", "苹果").putExtra("sys_act_id", "1")).setup().get();
        idleUntil(() -> tabs(detail).size() == 1);
        type(detail, R.id.et_search, "");
        click(detail, R.id.tv_search);
        assertEquals("请输入商品名称", toast());
        type(detail, R.id.et_search, "榴莲");
        click(detail, R.id.tv_search);
        // awaitNewToast waits for a toast other than the previous one. An unmatched keyword toasts
        // no data and leaves the existing tab.
        assertEquals("无数据", awaitNewToast("请输入商品名称"));
        assertEquals(Arrays.asList("首页推荐"), tabs(detail));
    }

    @Test
    public void clearSearchHistory() {
        ActivityController<V2_SearchRootActivity> screen = Robolectric.buildActivity(V2_SearchRootActivity.class,
                new Intent().putExtra("sys_act_id", "1")).setup();
        V2_SearchRootActivity root = screen.get();
        type(root, R.id.et_search, "大米");
        click(root, R.id.tv_search);
        screen.pause().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llayout_history_root).getVisibility());
        assertEquals(Arrays.asList("大米"), childTexts(root.findViewById(R.id.flowlayout_history)));

        click(root, R.id.img_delete_all);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除全部历史搜索记录？", message(dialog));
        // Declining keeps the history.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("大米"), childTexts(root.findViewById(R.id.flowlayout_history)));

        click(root, R.id.img_delete_all);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.llayout_history_root).getVisibility());
        // A rebuilt root still hides the history, which shows the clear was stored and not only
        // shown.
        root = Robolectric.buildActivity(V2_SearchRootActivity.class, root.getIntent()).setup().get();
        assertEquals(View.GONE, root.findViewById(R.id.llayout_history_root).getVisibility());
    }

    // ---- helpers ----

    private static List<String> tabs(V2_SearchDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        List<String> out = new ArrayList<>();
        // Returns an empty list until the pager's adapter is set, so idleUntil can keep polling.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            out.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return out;
    }

    /** The product ids on result page `index`. */
    private static List<String> results(V2_SearchDetailActivity detail, int index) {
        List<String> out = new ArrayList<>();
        // Asks the pager adapter for the fragment at index.
        Fragment page = (Fragment) ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter()
                .instantiateItem((ViewGroup) detail.findViewById(R.id.view_pager), index);
        assertTrue(page instanceof V2_SearchDetailFragment);
        // A page whose view is not yet created gives an empty list, so callers retry.
        if (page.getView() == null) return out;
        RecyclerView list = recycler(page.getView());
        // The adapter's items are search product models, and their ids are collected in list
        // order.
        for (Object item : ((RecyclerArrayAdapter<?>) list.getAdapter()).getAllData()) {
            out.add(((V2_SearchProductModel.Data) item).getId());
        }
        return out;
    }
}
