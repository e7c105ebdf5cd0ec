package com.cyveren.everydayattention;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.utils.Preference;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.concurrent.Callable;

import backend.Store;
import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: each starts from the seeded backend and a logged-out app, and drives the
 * app's screens as a user does. Seeded accounts: password 123456, pay password 888888; 13800000001
 * buyer, ...02 merchant, ...03 rider, ...04 service point, ...05 super VIP.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    protected static final String BUYER = "13800000001";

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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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

    /** Logs in through the login screen's account tab, as A1 does. */
    protected static void login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        idleUntil(() -> Preference.getBoolean("CHECK_LOGED", false) && login.isFinishing());
        settle();
        ShadowToast.reset();
    }
}
