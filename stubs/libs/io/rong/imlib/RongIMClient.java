// Stand-in for RongCloud IMLib 2.x (io.rong.imlib.RongIMClient), which no registry serves and whose SDK
// needs its native library and RongCloud's servers. It keeps one connection: connect() succeeds for any
// non-empty token, with the user id taken from the token (the text before the first ':', or the whole
// token), and reports CONNECTED; an empty token gets onTokenIncorrect(). Everything is answered on the
// main looper. The server side is played by two methods of the stand-in's own:
// reportConnectionStatus(status) (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT) and receiveMessage(sender, content),
// which also fills the conversation list.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;
    private static String userId;
    // By target user, least recently active first.
    private static final Map<String, Conversation> conversations = new LinkedHashMap<>();

    private RongIMClient() {
    }

    public static void init(Context context, String appKey) {
        // Nothing to set up: there is no server to reach.
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                    return;
                }
                int colon = token.indexOf(':');
                userId = colon > 0 ? token.substring(0, colon) : token;
                notifyStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
        return INSTANCE;
    }

    /** The id of the connected user, or null when not connected. */
    public String getCurrentUserId() {
        return userId;
    }

    /** Disconnects; the conversations stay. */
    public void disconnect() {
        post(new Runnable() {
            @Override
            public void run() {
                userId = null;
                notifyStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            }
        });
    }

    /** Disconnects and forgets this user's conversations. */
    public void logout() {
        conversations.clear();
        disconnect();
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /** The private conversations of the messages received so far, most recent first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        final List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.reverse(list);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Stand-in only: the server reports a connection status, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT when the
     * account signs in on another device. Any status but CONNECTED ends the connection.
     */
    public static void reportConnectionStatus(final ConnectionStatusListener.ConnectionStatus status) {
        post(new Runnable() {
            @Override
            public void run() {
                if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    userId = null;
                }
                notifyStatus(status);
            }
        });
    }

    /**
     * Stand-in only: another user sends a private message to the connected user. It is added to the
     * conversation list and given to the OnReceiveMessageListener. Returns false, delivering nothing,
     * while not connected.
     */
    public static boolean receiveMessage(String senderUserId, MessageContent content) {
        if (userId == null) {
            return false;
        }
        final Message message = new Message(senderUserId, content, System.currentTimeMillis());
        post(new Runnable() {
            @Override
            public void run() {
                Conversation previous = conversations.remove(message.getSenderUserId());
                int unread = previous == null ? 1 : previous.getUnreadMessageCount() + 1;
                conversations.put(message.getSenderUserId(), new Conversation(message.getSenderUserId(),
                        message.getContent(), message.getSentTime(), unread));
                if (onReceiveMessageListener != null) {
                    onReceiveMessageListener.onReceived(message, 0);
                }
            }
        });
        return true;
    }

    private static void notifyStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /** Errors of the real SDK's calls; the stand-in's calls do not fail. */
    public enum ErrorCode {
        UNKNOWN
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
