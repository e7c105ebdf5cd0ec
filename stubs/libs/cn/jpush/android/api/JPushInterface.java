// Stand-in for JPush (cn.jpush.android.api.JPushInterface, cn.jiguang.sdk:jpush), which no registry serves
// and whose SDK needs its native library and the JPush servers. This device keeps the alias and tags the
// app registers (read back through getAlias()/getTags(), the stand-in's own getters) and answers
// gotResult(0, …) on the main thread. Pushes reach the app as broadcasts with the actions and extras below,
// which receiver.JPushReceiver reads.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static String alias = "";
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        // Nothing to start: there is no push server to register with.
    }

    /**
     * A null alias or null tags leave the current value unchanged; "" and an empty set clear it.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    /** The alias this device is registered under, "" when none. */
    public static synchronized String getAlias() {
        return alias;
    }

    /** The tags this device is registered under. */
    public static synchronized Set<String> getTags() {
        return tags;
    }
}
