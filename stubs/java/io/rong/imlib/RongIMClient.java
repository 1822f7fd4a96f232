// Stand-in for the Rong IM client (not served by any registry). There is no IM server here: connect
// succeeds for any non-empty token and keeps the user it names (the token stands for the user id, as
// nothing can resolve it), conversations, their pin and notification flags and the messages typed in
// are kept in memory for this run, per user, and nothing arrives from other users.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static RongIMClient instance;

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    /** State of each user who connected during this run, by user id ("" before any connect). */
    private final Map<String, UserState> users = new HashMap<>();

    private static class UserState {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /** Runs the callback on the main thread, as the SDK delivers its results. */
    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private UserState state() {
        String key = currentUserId == null ? "" : currentUserId;
        UserState s = users.get(key);
        if (s == null) {
            s = new UserState();
            users.put(key, s);
        }
        return s;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        getInstance().statusListener = listener;
    }

    /**
     * When called on the main thread, this connects at once, so the callback's onDatabaseOpened
     * and onSuccess (or onError) run before connect returns. In the Rong SDK the result always
     * comes later, once the server has answered. When called from another thread, the work is
     * posted to the main thread instead.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                getInstance().doConnect(token, callback);
            }
        });
    }

    private void doConnect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) {
                callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT);
            }
            return;
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        currentUserId = token;
        if (callback != null) {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(currentUserId);
        }
    }

    /** The connected user's id, or null when no one is connected. */
    public String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        currentUserId = null;
        if (status != ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void getConversation(final Conversation.ConversationType type, final String targetId,
                                final ResultCallback<Conversation> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(state().conversations.get(key(type, targetId)));
            }
        });
    }

    /** Pins or unpins the conversation, making it when it doesn't exist yet. */
    public void setConversationToTop(final Conversation.ConversationType type, final String targetId,
                                     final boolean isTop, final ResultCallback<Boolean> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                obtainConversation(type, targetId).setTop(isTop);
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        });
    }

    private Conversation obtainConversation(Conversation.ConversationType type, String targetId) {
        Map<String, Conversation> conversations = state().conversations;
        Conversation c = conversations.get(key(type, targetId));
        if (c == null) {
            c = new Conversation(type, targetId);
            conversations.put(key(type, targetId), c);
        }
        return c;
    }

    /** The conversation's notification status; NOTIFY until it is set. */
    public void getConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                Conversation c = state().conversations.get(key(type, targetId));
                callback.onSuccess(c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus());
            }
        });
    }

    /** Sets the conversation's notification status, making it when it doesn't exist yet. */
    public void setConversationNotificationStatus(final Conversation.ConversationType type, final String targetId,
                                                  final Conversation.ConversationNotificationStatus status,
                                                  final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                obtainConversation(type, targetId).setNotificationStatus(status);
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        });
    }

    /** Keeps a text message the current user typed in; it goes nowhere, as there is no server. */
    public Message sendTextMessage(Conversation.ConversationType type, String targetId, String text) {
        Message message = new Message(currentUserId, text, System.currentTimeMillis());
        obtainConversation(type, targetId).setLatestMessage(text, message.getSentTime());
        String key = key(type, targetId);
        List<Message> list = state().messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            state().messages.put(key, list);
        }
        list.add(message);
        return message;
    }

    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = state().messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** The conversations of the given types, pinned first, then the latest first. */
    public List<Conversation> getConversationList(List<Conversation.ConversationType> types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : state().conversations.values()) {
            if (types.contains(c.getConversationType())) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        /**
         * This stub never calls onError: every operation here answers onSuccess, while the Rong
         * SDK reports failed operations through this method.
         */
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            /**
             * This stub never sets this status, since only connect and logout change it here. The
             * Rong SDK sends it when the same user signs in on another device.
             */
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT
        }
    }

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum ErrorCode {
        PARAMETER_ERROR
    }
}
