package com.cyveren.everydayattention;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.PersonalCenterActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.utils.Preference;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each starts from the seeded backend and a logged-out app, and drives the
 * app's screens as a user does. Seeded accounts: password 123456, pay password 888888; 13800000001
 * buyer, ...02 merchant, ...03 rider, ...04 service point, ...05 super VIP.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final String BUYER = "13800000001";
    protected static final String MERCHANT = "13800000002";
    protected static final String RIDER = "13800000003";
    protected static final String SERVICE_POINT = "13800000004";
    protected static final String VIP = "13800000005";

    protected Store store;

    @Before
    public void resetState() {
        store = AppTestRunner.SERVER.store();
        store.reset();
        resetEventBus();
        RongIM.getInstance().logout();
        JPushInterface.setAliasAndTags(org.robolectric.RuntimeEnvironment.getApplication(), "", new HashSet<String>(), null);
        idle();
    }

    /** Activities of earlier tests stay subscribed to the default bus: each test gets a new one. */
    private static void resetEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(Callable<Boolean> condition) {
        AppTestRunner.idleUntil(condition);
    }

    /** Lets the requests in flight finish: idles the main looper for a while. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 800;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** The activity that `from` started last, checked to be of class `type`, started and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(shadowOf(from).getNextStartedActivity(), type);
    }

    /** The activity the started intent opens, checked to be of class `type`, started and shown. */
    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        ShadowToast.reset(); // toast() and awaitToast() then see what this click shows
        v.performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void clickTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.ct_main)).getChildAt(index).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast shows, and returns its text. */
    protected static String awaitToast() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return toast();
    }

    /** Waits for a toast other than the one showing. */
    protected static String awaitNewToast(String old) {
        idleUntil(() -> toast() != null && !old.equals(toast()));
        return toast();
    }

    /** Clicks a view and waits for the toast it leads to. */
    protected static String reply(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return awaitToast();
    }

    /** Logs in through the login screen's account tab, as the password-login test does. */
    protected static void login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        idleUntil(() -> Preference.getBoolean("CHECK_LOGED", false) && login.isFinishing());
        settle();
        ShadowToast.reset();
    }

    /** User `userId`'s balance on the server. */
    protected double balance(String userId) {
        return Store.num(store.find("users", "user_id", userId), "balance");
    }

    /** The row the server added last to `table`. */
    protected JsonObject newest(String table) {
        List<JsonObject> rows = store.table(table);
        return rows.get(rows.size() - 1);
    }

    // ---- screens ----

    /** Logs in as `mobile`, taps `entry` on the 我的 tab and returns the screen it opens, of class `type`. */
    protected static <T extends Activity> T openFromMine(String mobile, int entry, Class<T> type) {
        login(mobile);
        MainActivity main = startMain();
        clickTab(main, 4);
        click(main, entry);
        return next(main, type);
    }

    /** Logs the buyer in and opens 个人中心 from 我的. */
    protected static PersonalCenterActivity personalCenter() {
        return openFromMine(BUYER, R.id.rlayout_personal_center, PersonalCenterActivity.class);
    }

    /** The product page, opened as a list row of the app opens it. */
    protected static GoodsDetail3Activity product(String goodsId) {
        GoodsDetail3Activity a = Robolectric.buildActivity(GoodsDetail3Activity.class,
                new Intent().putExtra("goods_id", goodsId)).setup().get();
        settle();
        return a;
    }

    /** The shop page, opened as the product page's shop card (or, with payDialog, a scanned shop code) opens it. */
    protected static V2_ShopDetailActivity shop(String shopId, boolean payDialog) {
        Intent intent = new Intent().putExtra("shop_id", shopId);
        if (payDialog) {
            intent.putExtra("show_pay_dialog", true);
        }
        V2_ShopDetailActivity a = Robolectric.buildActivity(V2_ShopDetailActivity.class, intent).setup().get();
        settle();
        return a;
    }

    /** The fragment of this type that the activity holds. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Drops the activities started so far (e.g. by screens before the one a test looks at). */
    protected static void drainStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // started before
        }
    }

    /** The text handed to the system share sheet. */
    protected static String sharedText(Activity a) {
        idleUntil(() -> {
            Intent i = shadowOf(a).peekNextStartedActivity();
            return i != null && Intent.ACTION_CHOOSER.equals(i.getAction());
        });
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    // ---- dialogs ----

    /** The message a dialog shows (null: none). */
    protected static String message(Dialog d) {
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Waits for the alert dialog showing this message. */
    protected static AlertDialog awaitAlert(String message) {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(message(ShadowDialog.getLatestDialog())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses 确认 in the confirmation dialog showing `message`. */
    protected static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, message(d));
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- permissions and the picture picker ----

    /** The system's permission dialog answers the activity's last request with `result` for all. */
    protected static void answerPermissions(Activity a, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent();
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions);
        answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        idle();
    }

    /** The user has allowed what the picture picker needs: storage and camera. */
    protected static void allowPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** A small PNG picture in the app's files. */
    protected static File writeImage(Activity a, String name) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFF5AB4F);
        File file = new File(a.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** The picture picker's answer with the one picture chosen. */
    protected static Intent pickerResult(File file) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return new Intent().putParcelableArrayListExtra("extra_result_media", list);
    }

    /** The picture picker `a` opened last (request 104) hands back the one picture `file`. */
    protected static void answerPicker(Activity a, File file) {
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no picker opened", picker);
        assertEquals(String.valueOf(picker.intent), 104, picker.requestCode);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, pickerResult(file));
        idle();
    }

    // ---- views by text or type, lists ----

    /** Taps the view as a user does: the click goes to it or the nearest ancestor that takes clicks. */
    protected static void clickView(View view) {
        assertNotNull("no such view on screen", view);
        View v = view;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        assertTrue("nothing takes the click", v.hasOnClickListeners());
        v.performClick();
        idle();
    }

    /** The shown text view under root whose text is exactly `text`, or null. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    protected static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The first text view under v, shown or not, whose text contains `text`, or null. */
    protected static TextView findContaining(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findContaining(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first view of this type under v (v itself included), or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first list under v (the RecyclerView inside an EasyRecyclerView), or null. */
    protected static RecyclerView recycler(View v) {
        return find(v, RecyclerView.class);
    }

    /** The list row (the RecyclerView's child) holding v, the view found showing `text`. */
    protected static View rowOf(View v, String text) {
        assertNotNull("no row shows " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The text each child of the group shows (a child that is no text view: its first text). */
    protected static List<String> childTexts(ViewGroup group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView tv = child instanceof TextView ? (TextView) child : firstText(child);
            out.add(tv == null ? "" : tv.getText().toString());
        }
        return out;
    }

    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView tv = firstText(((ViewGroup) view).getChildAt(i));
                if (tv != null && tv.getText().length() > 0) {
                    return tv;
                }
            }
        }
        return null;
    }

    /** The data rows (no headers or footers) of the first list under root, laid out tall enough to show them all. */
    protected static List<View> rowViews(View root) {
        RecyclerView rv = recycler(root);
        assertNotNull("no list", rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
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

    protected static List<View> rowViews(Activity a) {
        return rowViews(a.getWindow().getDecorView());
    }

    /**
     * What each data row shows: its visible texts joined by " ", trimmed. With hints, an empty text
     * field shows its hint (as the user sees it).
     */
    protected static List<String> rows(View root, boolean hints) {
        List<String> out = new ArrayList<>();
        for (View row : rowViews(root)) {
            StringBuilder sb = new StringBuilder();
            texts(row, hints, sb);
            out.add(sb.toString().trim());
        }
        return out;
    }

    protected static List<String> rows(Activity a, boolean hints) {
        return rows(a.getWindow().getDecorView(), hints);
    }

    /** Clicks data row `index` of the first list under root. */
    protected static void clickRow(View root, int index) {
        rowViews(root).get(index).performClick();
        idle();
    }

    protected static void clickRow(Activity a, int index) {
        clickRow(a.getWindow().getDecorView(), index);
    }

    private static void texts(View v, boolean hints, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            sb.append(hints && tv.getText().length() == 0 && tv.getHint() != null ? tv.getHint() : tv.getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), hints, sb);
            }
        }
    }
}
