/*
 * Exercises the developer screens in package test, each built directly with Robolectric instead of
 * reached through the app. The tests check a toolbar title and two buttons with no visible effect,
 * a list with sticky headers, local notifications on three channels, a WeChat recharge recorded in
 * payments, drag-to-reorder in a picture grid, and pull-to-refresh reloading the pictures table.
 * Screens that load asynchronously are waited on through their adapter count before their views
 * are touched.
 */
package com.cyveren.everydayattention;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.cyveren.everydayattention.test.ImageViewTestActivity;
import com.cyveren.everydayattention.test.RecyclerViewDragActivity;
import com.cyveren.everydayattention.test.TestActivity;
import com.cyveren.everydayattention.test.TestHeaderActivity;
import com.cyveren.everydayattention.test.TestJpushActivity;
import com.cyveren.everydayattention.test.TestPayActivity;
import com.cyveren.everydayattention.test.TestRecommendActivity;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer test screens in package `test`. */
public class TestScreensTest extends AppTest {

    @Test
    public void emptyScreens() {
        TestActivity four = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("唐嫣", ((Toolbar) four.findViewById(R.id.toolbar)).getTitle().toString());
        TestRecommendActivity buttons = Robolectric.buildActivity(TestRecommendActivity.class).setup().get();
        // These two buttons leave no trace: no toast, no started activity, and the screen does not
        // finish.
        click(buttons, R.id.btn_star1t);
        click(buttons, R.id.btn_star33);
        settle();
        assertNull(toast());
        assertNull(shadowOf(buttons).getNextStartedActivity());
        assertFalse(buttons.isFinishing());
    }

    @Test
    public void stickyCategoryList() {
        TestHeaderActivity header = Robolectric.buildActivity(TestHeaderActivity.class).setup().get();
        settle();
        RecyclerView list = header.findViewById(R.id.recyclerview_teams);
        StickyRecyclerHeadersAdapter<?> adapter = (StickyRecyclerHeadersAdapter<?>) list.getAdapter();
        // The list holds ten rows, and every row gets its own header id, so each row carries its
        // own sticky header.
        assertEquals(10, adapter.getItemCount());
        Set<Long> headers = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            headers.add(adapter.getHeaderId(i));
        }
        assertEquals(10, headers.size());
    }

    @Test
    public void localNotifications() throws InterruptedException {
        TestJpushActivity push = Robolectric.buildActivity(TestJpushActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        int[] buttons = {R.id.btn_create1, R.id.btn_create2, R.id.btn_create3, R.id.btn_create4, R.id.btn_create5};
        // Each of the five create buttons is tapped, and 10 ms of main-looper time is let pass so
        // its posting runs.
        for (int id : buttons) {
            click(push, id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2); // each notification's id is the wall-clock millisecond it was posted in
        }
        List<String> shown = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            shown.add(n.getChannelId() + ":" + n.extras.getString(Notification.EXTRA_TEXT));
        }
        // Five taps leave exactly three notifications, one each on the other, chat and order
        // channels.
        assertEquals(3, shown.size());
        assertTrue(shown.contains("other:Other_content"));
        assertTrue(shown.contains("chat:Chat_content"));
        assertTrue(shown.contains("order:Order_content"));
    }

    @Test
    public void weChatRechargeOfOneYuan() {
        TestPayActivity pay = Robolectric.buildActivity(TestPayActivity.class).setup().get();
        // Before login the order request fails.
        assertEquals("微信下单失败，请重试", reply(pay, R.id.btn_pay));
        login(BUYER);
        // After login an order is created and the flow stops at the missing WeChat app. The
        // payments row for user 1 records channel wechat, type "1", amount 1 and status "0".
        assertEquals("请先安装微信", reply(pay, R.id.btn_pay));
        JsonObject payment = store.where("payments", "user_id", "1").get(0);
        assertEquals("wechat", Store.str(payment, "channel"));
        assertEquals("1", Store.str(payment, "type"));
        assertEquals(1, Store.num(payment, "amount"), 0.001);
        assertEquals("0", Store.str(payment, "status"));
    }

    /**
     * The test presses the first cell's centre and holds it for 1000 ms before moving, long enough
     * for a long press. It then moves in five steps to 20px past the second cell's centre and
     * releases. The two item views then trade adapter positions 0 and 1.
     */
    @Test
    public void dragPicturesToReorder() {
        RecyclerViewDragActivity drag = Robolectric.buildActivity(RecyclerViewDragActivity.class).setup().get();
        RecyclerView grid = drag.findViewById(R.id.recycler_view_main);
        idleUntil(() -> grid.getAdapter().getItemCount() == 10);
        settle();
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        float toX = second.getLeft() + second.getWidth() / 2f + 20;
        for (int step = 1; step <= 5; step++) {
            long now = SystemClock.uptimeMillis();
            // Step n moves n/5 of the way from x to toX, so step 1 is a fifth of the distance and
            // step 5 lands on toX.
            grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 5, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        settle();
        // assertSame checks that the same view objects moved, not merely rows with equal content.
        assertSame(first, grid.findViewHolderForAdapterPosition(1).itemView);
        assertSame(second, grid.findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void pictureGridPullToRefresh() {
        ImageViewTestActivity pictures = Robolectric.buildActivity(ImageViewTestActivity.class).setup().get();
        RecyclerArrayAdapter<?> grid = (RecyclerArrayAdapter<?>) recycler(pictures.findViewById(R.id.recycler_view_main)).getAdapter();
        idleUntil(() -> grid.getCount() == 10);
        // Removing the first pictures row and calling onRefresh directly makes the grid reload
        // from the store, so its count drops from 10 to 9.
        store.table("pictures").remove(0);
        pictures.onRefresh();
        idleUntil(() -> grid.getCount() == 9);
        settle();
        assertEquals(9, grid.getCount());
    }
}
