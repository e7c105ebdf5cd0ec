/*
 * Builds and caches three Retrofit ApiInterface proxies (main backend, test host and WeChat host)
 * and copies a stored cookie into the WebView cookie store. Each getter uses double-checked
 * locking on Network.class over a volatile field, so the first caller builds the proxy and later
 * callers reuse it. Only the main proxy uses the shared OkHttpClient from BaseApplication; the
 * other two get Retrofit's default client. Every builder registers the scalars converter before
 * Gson, so String and primitive bodies are handled by scalars and other types fall through to
 * Gson.
 */
package com.cyveren.everydayattention.api;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.cyveren.everydayattention.base.BaseApplication;
import com.cyveren.everydayattention.utils.CustomLog;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Network {
    /**
     * Read once at class load, with the system property api.base.url taking precedence; Retrofit
     * needs a base URL ending in a slash, so an override must keep it. syncCookie also uses this
     * value as the cookie URL.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://api.app-host.example/");//正式线上域名
    public static final String BASE_URL_QINIU = "http://images.app-host.example/";//正式线上-七牛域名

    //添加家长邀请url
    public static final String _URL_INVITE_NEW_FRIENDS = "http://web.app-host.example/pages/userExtension.html?user_id=";
    //服务点邀请url
    public static final String _URL_SERVICE_POINT_INVITE = "http://web.app-host.example/pages/userDotExtension.html?user_id=";

    //会员说明url
    public static final String VIP_KNOW_WEB_URL = "http://web.app-host.example/pages/notice.html";

    //登录服务协议
    public static final String _URL_LOGIN_SERVICE = "http://web.app-host.example/pages/service.html";
    //登录隐私政策
    public static final String _URL_LOGIN_PRIVACY = "http://web.app-host.example/pages/privacy.html";

    /**
     * Also overridable by system property, but SHARE_WEB_URL is built from it during class init,
     * so a later property change reaches neither field.
     */
    public static final String WEB_SERVER_URL = System.getProperty("web.server.url", "http://203.0.113.10:8080/");
    public static final String SHARE_WEB_URL = WEB_SERVER_URL + "appdownload/appdownload.html";//服务器版本



    /**
     * volatile so a thread that reads a non-null reference outside the lock also sees the fully
     * built proxy.
     */
    private static volatile ApiInterface apiInterface;
    private static volatile ApiInterface apiInterfaceTest;
    private static volatile ApiInterface apiInterfaceWeChat;
    /**
     * Copied when Network is first loaded; a later reassignment of BaseApplication.client does not
     * reach this field or the main proxy.
     */
    private static OkHttpClient okHttpClient = BaseApplication.client ;



    /**
     * One instance of each factory is shared by all three builders.
     */
    private static Converter.Factory gsonConverterFactory = GsonConverterFactory.create();
    private static Converter.Factory scalarsConverterFactory = ScalarsConverterFactory.create();
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();

    public static ApiInterface getApiInterface() {
        // The outer check skips the lock once built; the inner check stops two threads that both
        // saw null from building two proxies.
        if (apiInterface == null) {
            synchronized (Network.class) {
                if (apiInterface == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .client(okHttpClient)
                            .baseUrl(BASE_URL)
                            .addConverterFactory(scalarsConverterFactory)
                            .addConverterFactory(gsonConverterFactory)
                            .addCallAdapterFactory(rxJavaCallAdapterFactory)
                            .build();
                    apiInterface = retrofit.create(ApiInterface.class);
                }
            }
        }
        return apiInterface;
    }

    public static ApiInterface getApiInterfaceTest() {
        // The base URL comes from test.api.url, read only on the first build; no client is set, so
        // requests skip BaseApplication.client and use Retrofit's own OkHttpClient.
        if (apiInterfaceTest == null) {
            synchronized (Network.class) {
                if (apiInterfaceTest == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("test.api.url", "http://gank.io/"))
                            .addConverterFactory(scalarsConverterFactory)
                            .addConverterFactory(gsonConverterFactory)
                            .addCallAdapterFactory(rxJavaCallAdapterFactory)
                            .build();
                    apiInterfaceTest = retrofit.create(ApiInterface.class);
                }
            }
        }
        return apiInterfaceTest;
    }

    /**
     * 微信获取access url
     * @return
     */
    public static ApiInterface getApiInterfaceWeChat() {
        // Same lazy pattern and the same lock as the other getters, so the first build of any one
        // proxy briefly blocks first callers of the others.
        if (apiInterfaceWeChat == null) {
            synchronized (Network.class) {
                if (apiInterfaceWeChat == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(System.getProperty("wechat.api.url", "https://api.weixin.qq.com/"))
                            .addConverterFactory(scalarsConverterFactory)
                            .addConverterFactory(gsonConverterFactory)
                            .addCallAdapterFactory(rxJavaCallAdapterFactory)
                            .build();
                    apiInterfaceWeChat = retrofit.create(ApiInterface.class);
                }
            }
        }
        return apiInterfaceWeChat;
    }


    /*...............................................以下是同步Cookie  To WebView..........................................*/


    public static void syncCookie() {
        // Before Lollipop the CookieSyncManager singleton has to exist before CookieManager is
        // used; from Lollipop on this step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(BaseApplication.getContext());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // Sets at most one name=value pair for BASE_URL; when nothing is stored an empty string is
        // passed.
        cookieManager.setCookie(BASE_URL, getCookies());
    }

    /**
     * Loads every persisted OkHttp cookie but returns only the first in the list as name=value,
     * e.g. a stored cookie token with value abc gives "token=abc"; an empty list gives "".
     */
    private static String getCookies() {
        SharedPrefsCookiePersistor sharedPrefsCookiePersistor = new SharedPrefsCookiePersistor(BaseApplication.getContext());
        List<Cookie> cookies = sharedPrefsCookiePersistor.loadAll();
        CustomLog.i("TAG", "cookies.size:" + cookies.size());
        String cookie = "";
        if (cookies != null && cookies.size() > 0) {
            CustomLog.i("TAG", "cookie:" + cookies.get(0).name() + "=" + cookies.get(0).value());
            cookie = cookies.get(0).name() + "=" + cookies.get(0).value();
        }
        return cookie;
    }
}
