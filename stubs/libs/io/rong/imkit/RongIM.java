// Stand-in for RongCloud IMKit 2.x (io.rong.imkit.RongIM), which no registry serves; its connection and
// listeners are those of the io.rong.imlib.RongIMClient stand-in. It adds the user info provider: getUserInfo
// answers from the cache (filled when the provider's answers are cached, and by refreshUserInfoCache),
// otherwise from the provider.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static final Map<String, UserInfo> userInfoCache = new HashMap<>();

    private RongIM() {
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, String appKey) {
        RongContext.init(context);
        RongIMClient.init(context, appKey);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** The user's info from the cache or the provider; null when neither knows the user. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(info.getUserId(), info);
            }
        }
        return info;
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** Why a sent message failed; the stand-in sends no messages. */
    public enum SentMessageErrorCode {
        UNKNOWN
    }
}
