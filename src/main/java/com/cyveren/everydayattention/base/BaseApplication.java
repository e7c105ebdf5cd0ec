package com.cyveren.everydayattention.base;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.cyveren.everydayattention.constant.Constant;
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

        client = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this)))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();

        Thread.setDefaultUncaughtExceptionHandler(new AppExceptionHandler(this));

        JPushInterface.init(this);
        RongIM.init(this, Constant.appKey);
    }

    public static Context getContext() {
        return mContext;
    }
}
