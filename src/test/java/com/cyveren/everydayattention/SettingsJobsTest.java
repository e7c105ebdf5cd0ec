/*
 * Drives the settings screen, the version check, the permission and notification prompts and the
 * double-back exit through Robolectric, with the app reading version rows that the tests add to
 * the shared store. Each test starts MainActivity, reaches SettingActivity through the fifth tab
 * via openSettings, and then asserts on toasts, dialogs and started intents. The update dialog is
 * picked out of every dialog shown by its title, because start-up prompts can be shown after it. A
 * version row must be added before the tap or the start whose check should see it.
 */
package com.cyveren.everydayattention;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.SettingActivity;
import com.cyveren.everydayattention.utils.Preference;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Settings, version check, permissions, leaving the app. */
public class SettingsJobsTest extends AppTest {

    /**
     * With no version row, the manual check reports that the app is current. After version 2 is
     * added as an optional update, the same tap shows the update dialog with the row's notes as
     * its message. Its positive button opens the row's download_url in an ACTION_VIEW intent and
     * closes the dialog.
     */
    @Test
    public void checkVersionManually() {
        SettingActivity setting = openSettings(startMain());
        click(setting, R.id.rlayout_update_version);
        assertEquals("当前已是最新版本", awaitToast());
        // A force value of "0" makes the update optional. silentCheckAtStart uses "1", which hides
        // the negative button and keeps the dialog open.
        addVersion(2, "0", "新增商家订单筛选");
        click(setting, R.id.rlayout_update_version);
        AlertDialog dialog = awaitUpdateDialog();
        assertEquals("新增商家订单筛选", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // addVersion builds this URL from the code, so code 2 gives app-2.apk.
        assertEquals("http://web.app-host.example/download/app-2.apk", download.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionReplyAfterLeavingShowsNoDialog() {
        addVersion(2, "0", "新增商家订单筛选");
        // setup() runs create through resume. The click then starts the check, and pause, stop and
        // destroy all run before settle() lets the reply through.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // Tapped and left at once: the reply can only come after.
        controller.get().findViewById(R.id.rlayout_update_version).performClick();
        controller.pause().stop().destroy();
        settle();
        // updateDialog only returns a dialog that is still showing, so any dialog raised by the
        // late reply would be caught here.
        assertNull(updateDialog());
    }

    /**
     * Unlike the manual check, the start-up check shows no toast when the app is current. A forced
     * version ("1") produces a dialog whose negative button is gone, which cannot be cancelled,
     * and which stays open after the positive button is clicked.
     */
    @Test
    public void silentCheckAtStart() {
        MainActivity main = startMain();
        assertNull(toast());
        assertNull(updateDialog());
        // The first MainActivity is finished before the row is added, so that version 3 is found
        // by the second start's check.
        main.finish();

        addVersion(3, "1", "重要更新");
        startMain();
        AlertDialog dialog = awaitUpdateDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("a forced update stays open", dialog.isShowing());
    }

    /**
     * While logged out, settings hides the logout button. After login it can be clicked, and the
     * click clears the CHECK_LOGED preference, shows a toast and hides the button again in the
     * same activity.
     */
    @Test
    public void openSettingsAndLogOut() {
        SettingActivity setting = openSettings(startMain());
        assertEquals("设置", text(setting, R.id.tv_title_name));
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
        setting.finish();

        login(BUYER);
        setting = openSettings(startMain());
        click(setting, R.id.btn_logout);
        assertEquals("已退出登录", toast());
        assertFalse(Preference.getBoolean("CHECK_LOGED", false));
        assertEquals(View.GONE, setting.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    public void askForPermissionsAndNotifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are disabled before the start so that MainActivity raises its notification
        // prompt.
        shadowOf(nm).setNotificationsEnabled(false);
        MainActivity main = startMain();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull(asked);
        // containsAll is used because the request may hold more permissions than these three.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE)));
        int[] denied = new int[asked.requestedPermissions.length];
        // -1 is PackageManager.PERMISSION_DENIED, so every requested permission is refused.
        Arrays.fill(denied, -1);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        idle();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您拒绝了部分权限，可能会影响正常使用", message(refused));
        // The flag set here goes with the last step of this test, where a new start requests
        // nothing.
        assertTrue(Preference.getBoolean("PERMISSION_APPLY_LABEL", false));
        refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // All shown dialogs are searched instead of the latest one, because the notification
        // prompt can be shown before or after the refusal dialog.
        boolean notice = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "为了保证消息正常推送，请先打开通知栏权限".equals(message((AlertDialog) d))) {
                notice = true;
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        assertTrue(notice);
        idle();
        boolean settingsOpened = false;
        // Every intent that main started is drained, because the app-details settings intent need
        // not come first.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            settingsOpened |= android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction());
        }
        assertTrue(settingsOpened);

        // asked once only: a later start with the permissions still missing asks nothing
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    /**
     * The first back press shows the exit toast, and the second is expected to call
     * System.exit(0). The replacement SecurityManager turns that exit into a SecurityException
     * that carries the status, so the test JVM survives. The finally block restores the previous
     * manager whether or not exit was called.
     */
    @Test
    public void leaveWithDoubleBack() {
        MainActivity main = startMain();
        main.onBackPressed();
        assertEquals("再按一次退出应用", toast());
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission is allowed so that neither the test's own calls nor the restoring
            // setSecurityManager(old) in finally are refused.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the second back within 2 s leaves the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
    }

    /**
     * Opens the tab at index 4, taps its custom_five entry and returns the SettingActivity that
     * the tap started.
     */
    private static SettingActivity openSettings(MainActivity main) {
        clickTab(main, 4);
        click(main, R.id.custom_five);
        return next(main, SettingActivity.class);
    }

    /**
     * Adds a row to the versions table. version_name and download_url are derived from code: code
     * 2 gives "2.0" and .../app-2.apk. force is a string, either "0" or "1".
     */
    private void addVersion(int code, String force, String notes) {
        JsonObject v = new JsonObject();
        v.addProperty("version_code", code);
        v.addProperty("version_name", code + ".0");
        v.addProperty("download_url", "http://web.app-host.example/download/app-" + code + ".apk");
        v.addProperty("is_force_update", force);
        v.addProperty("version_content", notes);
        store.table("versions").add(v);
    }

    /** The update dialog, among the dialogs shown (the start-up prompts may come after it). */
    private static AlertDialog awaitUpdateDialog() {
        idleUntil(() -> updateDialog() != null);
        return updateDialog();
    }

    /**
     * Returns the first AlertDialog that is still showing and titled 检测到新版本, or null. Dialogs
     * dismissed earlier are skipped through isShowing.
     */
    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "检测到新版本".equals(title((AlertDialog) d))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static String title(AlertDialog d) {
        // The title is read from the support AlertDialog's alertTitle view; the result is null
        // when that view is absent.
        TextView t = d.findViewById(R.id.alertTitle);
        return t == null ? null : t.getText().toString();
    }
}
