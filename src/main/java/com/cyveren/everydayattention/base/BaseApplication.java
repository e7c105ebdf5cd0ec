/*
 * Sets up process-wide state when the app starts: the application context, a storage path for
 * logs, a shared OkHttpClient with persistent cookies, a default crash handler, the push and IM
 * SDKs, and a foreground watcher. Other classes read these static fields, so they are only valid
 * after onCreate has run. ForegroundWatcher counts started activities to notice when the app comes
 * back to the front, then checks the clipboard.
 */
package com.cyveren.everydayattention.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cyveren.everydayattention.constant.Constant;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.utils.ClipBoardUtil;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import okhttp3.OkHttpClient;

/**
 * Describe:Application：全局Context、共享的OkHttpClient（持久化Cookie）、崩溃日志、推送与IM初始化
 */
public class BaseApplication extends Application {

    /**
     * The application context rather than an activity, so holding it statically keeps no screen
     * alive. getContext returns null before onCreate.
     */
    private static Context mContext;
    /**
     * Network reads this once when it loads, so it is built in onCreate, before any request.
     */
    public static OkHttpClient client;
    /**
     * Ends with a separator, because AppExceptionHandler appends the log folder name directly.
     */
    public static String LOCAL_FILE_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        LOCAL_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;

        // Allows 15 s to connect and 20 s each for read and write. Cookies go to SharedPreferences
        // through SharedPrefsCookiePersistor, so cookies set by the server survive a restart of
        // the process.
        client = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this)))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        // Installed before the SDKs start, so a crash inside JPush or RongIM initialisation also
        // reaches this handler.
        Thread.setDefaultUncaughtExceptionHandler(new AppExceptionHandler(this));

        JPushInterface.init(this);
        RongIM.init(this, Constant.appKey);

        registerActivityLifecycleCallbacks(new ForegroundWatcher());
    }

    /**
     * When the app comes to the front with text on the clipboard (a product share key copied elsewhere), event 9
     * makes MainActivity open V2_ShareKeyActivity, which looks the key up.
     */
    private static class ForegroundWatcher implements ActivityLifecycleCallbacks {
        /**
         * The number of activities currently between onStart and onStop; 0 means nothing of the
         * app is visible.
         */
        private int mStarted;

        @Override
        public void onActivityStarted(Activity activity) {
            // The post-increment tests the old value, so only the step from 0 to 1 checks the
            // clipboard. Inside the app, when A opens B, B starts (1 to 2) before A stops (2 to
            // 1), so no event is sent. Coming back from the background goes 0 to 1 and fires the
            // check.
            if (mStarted++ == 0 && !TextUtils.isEmpty(ClipBoardUtil.paste(activity))) {
                EventFactory.sendEvent(9);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Balances onActivityStarted; it returns to 0 when the last visible activity stops,
            // which arms the check for the next start.
            mStarted--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static Context getContext() {
        return mContext;
    }
}
