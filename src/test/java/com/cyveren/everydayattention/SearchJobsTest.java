package com.cyveren.everydayattention;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C2: search. */
public class SearchJobsTest extends AppTest {

    @Test
    public void c1_searchByKeyword() {
        MainActivity main = startMain();
        clickView(homeView(main).findViewById(R.id.tv_search));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(V2_SearchRootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("sys_act_id"));
        ActivityController<V2_SearchRootActivity> screen = Robolectric.buildActivity(V2_SearchRootActivity.class, open).setup();
        V2_SearchRootActivity root = screen.get();
        settle();
        assertEquals(list("苹果", "香蕉", "坚果", "大米", "蜂蜜"), texts(root.findViewById(R.id.flowlayout_hot)));

        type(root, R.id.et_search, " 果 ");
        click(root, R.id.tv_search);
        V2_SearchDetailActivity detail = next(root, V2_SearchDetailActivity.class);
        idleUntil(() -> tabs(detail).size() == 2);
        assertEquals(list("首页推荐", "新品上架"), tabs(detail));
        idleUntil(() -> results(detail, 0).size() > 0);
        assertEquals(list("101"), results(detail, 0));

        clickView(find(detail.getWindow().getDecorView(), "红富士苹果 5斤装"));
        Intent product = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsDetail3Activity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("goods_id"));

        // a hot word searches too, and both words are kept as history
        screen.pause().resume();
        clickView(find(root.findViewById(R.id.flowlayout_hot), "蜂蜜"));
        V2_SearchDetailActivity honey = next(root, V2_SearchDetailActivity.class);
        idleUntil(() -> tabs(honey).size() == 1);
        assertEquals(list("精选好物"), tabs(honey));
        idleUntil(() -> results(honey, 0).size() > 0);
        assertEquals(list("111"), results(honey, 0));
        screen.pause().resume();
        assertEquals(list("蜂蜜", "果"), texts(root.findViewById(R.id.flowlayout_history)));
    }

    @Test
    public void c1_searchChecks() {
        V2_SearchRootActivity root = Robolectric.buildActivity(V2_SearchRootActivity.class,
                new Intent().putExtra("sys_act_id", "1")).setup().get();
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
        assertEquals("无数据", awaitToast2("请输入商品名称"));
        assertEquals(list("首页推荐"), tabs(detail));
    }

    @Test
    public void c2_clearSearchHistory() {
        ActivityController<V2_SearchRootActivity> screen = Robolectric.buildActivity(V2_SearchRootActivity.class,
                new Intent().putExtra("sys_act_id", "1")).setup();
        V2_SearchRootActivity root = screen.get();
        type(root, R.id.et_search, "大米");
        click(root, R.id.tv_search);
        screen.pause().resume();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llayout_history_root).getVisibility());
        assertEquals(list("大米"), texts(root.findViewById(R.id.flowlayout_history)));

        click(root, R.id.img_delete_all);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否删除全部历史搜索记录？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(list("大米"), texts(root.findViewById(R.id.flowlayout_history)));

        click(root, R.id.img_delete_all);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.llayout_history_root).getVisibility());
        root = Robolectric.buildActivity(V2_SearchRootActivity.class, root.getIntent()).setup().get();
        assertEquals(View.GONE, root.findViewById(R.id.llayout_history_root).getVisibility());
    }

    // ---- helpers ----

    /** Waits for a toast other than `previous`. */
    private static String awaitToast2(String previous) {
        idleUntil(() -> toast() != null && !previous.equals(toast()));
        return toast();
    }

    private static View homeView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof V2_MainFragment) return f.getView();
        }
        throw new AssertionError("no home page");
    }

    private static List<String> tabs(V2_SearchDetailActivity detail) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        List<String> out = new ArrayList<>();
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            out.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return out;
    }

    /** The product ids on result page `index`. */
    private static List<String> results(V2_SearchDetailActivity detail, int index) {
        List<String> out = new ArrayList<>();
        Fragment page = (Fragment) ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter()
                .instantiateItem((ViewGroup) detail.findViewById(R.id.view_pager), index);
        assertTrue(page instanceof V2_SearchDetailFragment);
        if (page.getView() == null) return out;
        RecyclerView list = recycler(page.getView());
        for (Object item : ((RecyclerArrayAdapter<?>) list.getAdapter()).getAllData()) {
            out.add(((V2_SearchProductModel.Data) item).getId());
        }
        return out;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    private static List<String> list(String... items) {
        List<String> out = new ArrayList<>();
        for (String s : items) out.add(s);
        return out;
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView tv = find(((ViewGroup) root).getChildAt(i), text);
                if (tv != null) return tv;
            }
        }
        return null;
    }

    private static void clickView(View view) {
        assertNotNull("no such view on screen", view);
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }
}
