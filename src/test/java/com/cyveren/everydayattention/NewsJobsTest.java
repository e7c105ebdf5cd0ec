/*
 * Drives the app's message features under Robolectric: the unread badge on the home screen, the
 * order-message list, pushes delivered as broadcasts, and incoming chat messages. Most tests build
 * MainActivity through mainController, log a user in, and call comeBack to pause and resume the
 * activity before reading the badge. They then check views, started intents and posted
 * notifications. The push helper builds the broadcast intent by hand and advances the main looper
 * one second before each send. lastNotification picks the notification with the largest when
 * value, so tests that push several times read the latest one.
 */
package com.cyveren.everydayattention;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.IMChatUserListActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.activity.V2_TabRootNewsActivity;
import com.cyveren.everydayattention.fragment.V2_NewsLeftFragment2;
import com.cyveren.everydayattention.fragment.V2_NewsRootFragment;
import com.cyveren.everydayattention.sqlite.JPushNewsItem;
import com.cyveren.everydayattention.sqlite.NewsTableHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import backend.Store;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unread badge, order messages, pushes and chat. (The platform announcements hang
 * only off the unreferenced V2_NewsRootActivity.)
 */
public class NewsJobsTest extends AppTest {

    /**
     * Before login the badge view is hidden. After the buyer logs in, one unread order message
     * shows as 1. A chat message from sender "2" raises it to 2, which the news tabs split into
     * one message and one chat.
     */
    @Test
    public void seeTheUnreadBadge() {
        ActivityController<MainActivity> c = mainController();
        MainActivity main = c.get();
        assertEquals(View.GONE, main.findViewById(R.id.msg_push_count).getVisibility());
        login(BUYER);
        // The badge is read only after this pause and resume, which is when the test expects it to
        // show the logged-in buyer's count.
        comeBack(c);
        assertEquals("1", badge(main));

        // The assertTrue makes the test stop here if the chat message is not accepted, instead of
        // failing later on a badge count.
        assertTrue(RongIMClient.receiveMessage("2", TextMessage.obtain("你好")));
        settle();
        comeBack(c);
        assertEquals("2", badge(main));
        // The total of 2 is the sum of the two tab counts: 1 order message plus 1 chat.
        View news = fragment(main, V2_NewsRootFragment.class).getView();
        assertEquals("消息(1)", text(news, R.id.tv_news_unread_count_left));
        assertEquals("聊天(1)", text(news, R.id.tv_news_unread_count_right));
    }

    /**
     * Opens tab index 2 and reads the order-message rows. It taps the unread one, checks the
     * detail intent, and checks that the message is marked read in the store and the badge
     * cleared. It then reaches the same list from the home screen's message icon.
     */
    @Test
    public void readAnOrderMessage() {
        ActivityController<MainActivity> c = mainController();
        MainActivity main = c.get();
        login(BUYER);
        comeBack(c);
        assertEquals("1", badge(main));
        clickTab(main, 2);
        View list = childFragment(fragment(main, V2_NewsRootFragment.class), V2_NewsLeftFragment2.class).getView();
        List<String> rows = rows(list, true);
        assertEquals(2, rows.size());
        assertEquals("2024-05-30 11:30:00 订单号：9002 海南香蕉 规格：3斤装 单价：15.80 数量：1", rows.get(0));
        // The second row is order 9003. It ends with the unread marker, and it is the one message
        // the badge counted.
        assertTrue(rows.get(1), rows.get(1).contains("订单号：9003") && rows.get(1).endsWith("未读"));

        clickRow(list, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderDetail2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("order_id"));
        // A buyer's order message opens the detail with source_type 0. The merchant's push below
        // carries 1 and a rider's carries 2.
        assertEquals(0, detail.getIntExtra("source_type", -1));
        // Marking the message read reaches the store later, so the test waits for message 8003's
        // is_read to become "1" before reading the rows again.
        idleUntil(() -> "1".equals(Store.str(store.find("messages", "id", "8003"), "is_read")));
        settle();
        assertTrue(!rows(list, true).get(1).contains("未读"));
        // badge() returns "" when the view is not visible, so an empty string means the badge is
        // hidden.
        assertEquals("", badge(main));

        // the same list from the home screen's message icon
        clickTab(main, 0);
        click(main, R.id.img_push_news);
        V2_TabRootNewsActivity page = next(main, V2_TabRootNewsActivity.class);
        View list2 = childFragment(fragment(page, V2_NewsRootFragment.class), V2_NewsLeftFragment2.class).getView();
        // Both entry points must show identical rows in the same order.
        assertEquals(rows(list, true), rows(list2, true));
        clickRow(list2, 0);
        MyOrderDetail2Activity order = next(page, MyOrderDetail2Activity.class);
        assertEquals("9002", order.getIntent().getStringExtra("order_id"));
    }

    @Test
    public void getAPushNotification() {
        ActivityController<MainActivity> c = mainController();
        MainActivity main = c.get();
        login("13800000002"); // the merchant, one unread message
        comeBack(c);
        assertEquals("1", badge(main));

        // the server writes a new order message for the shop and pushes it
        JsonObject m = Store.dup(store.find("messages", "id", "8002")).getAsJsonObject();
        m.addProperty("id", store.newId("messages"));
        store.table("messages").add(m);
        // A payload of type 1 with an order_id and user_type "2" yields the order channel and a
        // detail intent with source_type 1.
        push(JPushAction.MESSAGE_RECEIVED,
                "{\"title\":\"新订单\",\"content\":\"您有新的订单9002，请及时发货\",\"type\":1,\"order_id\":\"9002\",\"user_type\":\"2\"}");
        Notification n = lastNotification();
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您有新的订单9002，请及时发货", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("order", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyOrderDetail2Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9002", tap.getStringExtra("order_id"));
        assertEquals(1, tap.getIntExtra("source_type", -1));
        // The badge updates after the broadcast has been handled, so the test waits instead of
        // asserting at once.
        idleUntil(() -> "2".equals(badge(main)));

        List<JPushNewsItem> saved = new NewsTableHelper(main).FindAll("1");
        assertEquals(1, saved.size());
        assertEquals("新订单", saved.get(0).getTitle());
        // The saved push is stored under user id "2", the logged-in merchant.
        assertEquals("2", saved.get(0).getUser_id());

        // a notification JPush showed itself is tapped: the app opens on its home screen
        drainStarted(main);
        // A null message makes push send a notification-opened broadcast, carrying notification id
        // and alert extras instead of a custom message.
        push(JPushAction.NOTIFICATION_OPENED, null);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Masking the flags checks that both NEW_TASK and CLEAR_TOP are set, while any other flags
        // are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * A chat text from user 2 posts a notification on the chat channel, titled with the app name,
     * that opens the chat-user list. That list shows one conversation with its unread count and
     * last text. An image message gets a fixed phrase as its notification text.
     */
    @Test
    public void chatWithAnotherUser() {
        ActivityController<MainActivity> c = mainController();
        login(BUYER);
        comeBack(c);
        assertTrue(RongIMClient.receiveMessage("2", TextMessage.obtain("你好")));
        settle();
        Notification n = lastNotification();
        assertEquals("天天关注", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("你好", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("chat", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(IMChatUserListActivity.class.getName(), tap.getComponent().getClassName());

        // The activity is built from the notification's saved intent, so it starts with the same
        // extras a tap would deliver.
        IMChatUserListActivity chats = Robolectric.buildActivity(IMChatUserListActivity.class, tap).setup().get();
        settle();
        ListView list = find(chats.getWindow().getDecorView(), ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        // Each row reads: sender name, the unread count in parentheses, a newline, then the last
        // message text.
        assertEquals("鲜果铺老板 (1)\n你好", list.getAdapter().getItem(0));

        assertTrue(RongIMClient.receiveMessage("3", ImageMessage.obtain(Uri.parse("file:///a.jpg"), Uri.parse("file:///a.jpg"))));
        settle();
        assertEquals("您收到一张图片", lastNotification().extras.getString(Notification.EXTRA_TEXT));
    }

    /** What the push's fields decide: title default, channel, and the screen its notification opens. */
    @Test
    public void pushFieldsDecideTheNotification() {
        // A push with no title falls back to the app name as its title. A type-2 push goes to the
        // "other" channel and opens MainActivity.
        MainActivity main = startMain();
        push(JPushAction.MESSAGE_RECEIVED, "{\"content\":\"新品上架\",\"type\":2}");
        Notification n = lastNotification();
        assertEquals("天天关注", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("other", n.getChannelId());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // a buyer's order message: the general channel, the order opened as buyer
        push(JPushAction.MESSAGE_RECEIVED, "{\"title\":\"商家已发货\",\"type\":1,\"order_id\":\"9003\",\"user_type\":\"1\"}");
        n = lastNotification();
        // Not every order push uses the order channel: user_type 1 stays on "other", while 2 (in
        // the merchant test) and 3 (below) use "order".
        assertEquals("other", n.getChannelId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MyOrderDetail2Activity.class.getName(), tap.getComponent().getClassName());
        assertEquals(0, tap.getIntExtra("source_type", -1));

        // a rider's order message
        push(JPushAction.MESSAGE_RECEIVED, "{\"title\":\"新的配送订单\",\"type\":1,\"order_id\":\"9003\",\"user_type\":\"3\"}");
        n = lastNotification();
        assertEquals("order", n.getChannelId());
        // Across these tests source_type follows user_type: 1 gives 0, 2 gives 1, and 3 gives 2.
        assertEquals(2, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("source_type", -1));
        // The asserted counts match the pushes' type field: one type-2 push and two type-1 pushes
        // were sent in this test.
        assertEquals(1, new NewsTableHelper(main).FindAll("2").size());
        assertEquals(2, new NewsTableHelper(main).FindAll("1").size());
    }

    // ---- helpers ----

    private enum JPushAction { MESSAGE_RECEIVED, NOTIFICATION_OPENED }

    /** Sends the broadcast JPush's service sends the app: a custom message, or a tapped notification. */
    private static void push(JPushAction action, String message) {
        // a moment passes between pushes (the app keys stored pushes by their arrival time)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The application context both sends the broadcast and supplies the package name used for
        // the category and the package.
        Context app = RuntimeEnvironment.getApplication();
        // The action is the JPush prefix followed by the enum constant's name, so each JPushAction
        // maps to exactly one broadcast action.
        Intent intent = new Intent("cn.jpush.android.intent." + action.name());
        intent.addCategory(app.getPackageName());
        // Setting the package limits delivery to receivers inside the app.
        intent.setPackage(app.getPackageName());
        // Every push uses message id "1". Pushes are told apart by their content and by the
        // one-second advance above, not by this id.
        intent.putExtra("cn.jpush.android.MSG_ID", "1");
        if (message != null) {
            intent.putExtra("cn.jpush.android.MESSAGE", message);
        } else {
            intent.putExtra("cn.jpush.android.NOTIFICATION_ID", 1);
            intent.putExtra("cn.jpush.android.ALERT", "您有一条新消息");
        }
        app.sendBroadcast(intent);
        // The helper settles before returning, so callers can assert on the push's effects
        // straight away.
        settle();
    }

    /**
     * Returns the notification with the greatest when. Because the comparison is >=, a tie goes to
     * the one later in the list: for when values 1000, 2000 and 2000, the third is returned. With
     * no notifications the assertTrue fails the test, so the method never returns null.
     */
    private static Notification lastNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertTrue("no notification", all.size() > 0);
        long newest = Long.MIN_VALUE;
        Notification last = null;
        for (Notification n : all) {
            if (n.when >= newest) {
                newest = n.when;
                last = n;
            }
        }
        return last;
    }

    /**
     * setup() creates, starts and resumes MainActivity, then pending work is settled before the
     * caller reads any views.
     */
    private static ActivityController<MainActivity> mainController() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return c;
    }

    /** The user comes back to the home screen from another screen (e.g. the login screen). */
    private static void comeBack(ActivityController<MainActivity> c) {
        // A pause followed by a resume runs the activity's resume path again, as returning from
        // another screen does.
        c.pause().resume();
        settle();
    }

    /**
     * Gives the badge text when the view is visible and "" otherwise, so GONE and INVISIBLE both
     * read as empty.
     */
    private static String badge(MainActivity main) {
        View badge = main.findViewById(R.id.msg_push_count);
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /**
     * Returns the first child fragment of the requested type, in the order getFragments lists
     * them. If none matches it throws an AssertionError naming the type, so the test fails instead
     * of getting null.
     */
    private static <T extends Fragment> T childFragment(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
