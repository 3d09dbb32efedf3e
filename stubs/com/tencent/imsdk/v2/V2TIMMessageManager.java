// Stand-in for Tencent IM SDK (com.tencent.imsdk): sends, receives and keeps messages. A send posts the message as JSON
// {msgID, sender, receiver or groupID, timestamp, data} to <server.base>/im/send (the server hands a
// group's message to each member of the group but the sender); a withdrawal goes the same way with
// revokedMsgID, the id of the withdrawn message, in place of data. pollMessages asks
// GET <server.base>/im/poll?userID=<logged-in user> for a JSON array of such messages (an entry may
// also carry soundUrl) and hands each new one, or each withdrawal, to the registered listeners.
package com.tencent.imsdk.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {

    private static final long POLL_INTERVAL_MS = 3000;

    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Held in memory only, so messages and conversations are gone when the process ends, unlike
     * the SDK, which keeps them in a local database and can fetch roaming history from its server.
     */
    private final Map<String, V2TIMMessage> messages = new LinkedHashMap<>();
    private final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    private Thread pollThread;
    /** The user whose messages and conversations are kept (each user has a store of their own). */
    private String owner;

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    /**
     * Keeps the message as sending, posts it to the server in the background and returns its id at
     * once; the message is then sent or failed, and the callback hears which.
     */
    public String sendMessage(final V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        message.msgID = UUID.randomUUID().toString();
        // There is no login check: with nobody logged in the sender is null and the post still
        // goes out, whereas the SDK fails the send. priority, onlineUserOnly and offlinePushInfo
        // are ignored, and only the custom element's bytes are sent.
        message.sender = V2TIMManager.getInstance().getLoginUser();
        message.receiver = receiver;
        message.groupID = groupID;
        message.timestamp = System.currentTimeMillis() / 1000;
        message.self = true;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
        keep(message, false);
        final JsonObject body = toJson(message);
        V2TIMManager.EXECUTOR.execute(() -> {
            try {
                int code = post(V2TIMManager.serverBase() + "/im/send", body.toString());
                if (code / 100 == 2) {
                    message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
                    if (callback != null) {
                        V2TIMManager.deliver(() -> {
                            callback.onProgress(100);
                            callback.onSuccess(message);
                        });
                    }
                } else {
                    message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                    if (callback != null) {
                        V2TIMManager.deliver(() -> callback.onError(code, "send failed: HTTP " + code));
                    }
                }
            } catch (Exception e) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                if (callback != null) {
                    V2TIMManager.deliver(() -> callback.onError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
        return message.msgID;
    }

    /**
     * Withdraws a kept message: the server hands the withdrawal on to the other user (or the
     * group's members) as it hands on messages, and the message is kept as withdrawn.
     */
    public void revokeMessage(V2TIMMessage message, V2TIMCallback callback) {
        boolean kept;
        synchronized (this) {
            kept = message != null && messages.containsKey(message.msgID);
        }
        if (!kept) {
            if (callback != null) {
                V2TIMManager.deliver(() -> callback.onError(6004, "message not found"));
            }
            return;
        }
        final JsonObject body = toJson(message);
        body.remove("data");
        body.addProperty("msgID", UUID.randomUUID().toString());
        body.addProperty("revokedMsgID", message.msgID);
        V2TIMManager.EXECUTOR.execute(() -> {
            int code;
            try {
                code = post(V2TIMManager.serverBase() + "/im/send", body.toString());
            } catch (Exception e) {
                code = -1;
            }
            if (code / 100 == 2) {
                message.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
            }
            if (callback != null) {
                final int result = code;
                V2TIMManager.deliver(() -> {
                    if (result / 100 == 2) {
                        callback.onSuccess();
                    } else {
                        callback.onError(result, "revoke failed: HTTP " + result);
                    }
                });
            }
        });
    }

    public void deleteMessages(List<V2TIMMessage> list, V2TIMCallback callback) {
        synchronized (this) {
            for (V2TIMMessage message : list) {
                messages.remove(message.msgID);
            }
        }
        if (callback != null) {
            V2TIMManager.deliver(callback::onSuccess);
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        synchronized (this) {
            V2TIMConversation conversation = conversations.get(userID);
            if (conversation != null) {
                conversation.unreadCount = 0;
            }
        }
        if (callback != null) {
            V2TIMManager.deliver(callback::onSuccess);
        }
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        final List<V2TIMMessage> found = new ArrayList<>();
        synchronized (this) {
            for (String id : messageIDList) {
                V2TIMMessage message = messages.get(id);
                if (message != null) {
                    found.add(message);
                }
            }
        }
        if (callback != null) {
            V2TIMManager.deliver(() -> callback.onSuccess(found));
        }
    }

    /**
     * Kept messages with userID, older than lastMsg (all when null), newest first, at most count.
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        final List<V2TIMMessage> found = new ArrayList<>();
        synchronized (this) {
            for (V2TIMMessage message : messages.values()) {
                // Paging compares whole seconds, so messages with the same timestamp as lastMsg
                // are left out of the next page, whereas the SDK continues right after lastMsg
                // itself.
                if (userID != null && userID.equals(message.getUserID())
                        && (lastMsg == null || message.timestamp < lastMsg.timestamp)) {
                    found.add(message);
                }
            }
        }
        found.sort(Comparator.comparingLong((V2TIMMessage m) -> m.timestamp).reversed());
        final List<V2TIMMessage> page = new ArrayList<>(found.subList(0, Math.min(count, found.size())));
        if (callback != null) {
            V2TIMManager.deliver(() -> callback.onSuccess(page));
        }
    }

    /**
     * Asks the server once for the logged-in user's new messages, keeps them and hands each to
     * the listeners; returns how many were new.
     */
    public int pollMessages() throws java.io.IOException {
        // This method exists only in this stub; the SDK has no poll call and receives messages
        // over its own connection to its servers.
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            return 0;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(V2TIMManager.serverBase()
                + "/im/poll?userID=" + URLEncoder.encode(user, "UTF-8")).openConnection();
        String text;
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new java.io.IOException("poll failed: HTTP " + code);
            }
            text = read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
        JsonElement root = JsonParser.parseString(text.isEmpty() ? "[]" : text);
        JsonArray array = root.isJsonArray() ? root.getAsJsonArray()
                : root.getAsJsonObject().getAsJsonArray("messages");
        int count = 0;
        if (array == null) {
            return 0;
        }
        for (JsonElement element : array) {
            final String revoked = string(element.getAsJsonObject(), "revokedMsgID");
            if (revoked != null) {
                synchronized (this) {
                    V2TIMMessage withdrawn = messages.get(revoked);
                    if (withdrawn != null) {
                        withdrawn.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                    }
                }
                for (final V2TIMAdvancedMsgListener listener : listeners) {
                    V2TIMManager.deliver(() -> listener.onRecvMessageRevoked(revoked));
                }
                continue;
            }
            final V2TIMMessage message = fromJson(element.getAsJsonObject(), user);
            if (keep(message, !message.self)) {
                count++;
                for (final V2TIMAdvancedMsgListener listener : listeners) {
                    V2TIMManager.deliver(() -> listener.onRecvNewMessage(message));
                }
            }
        }
        return count;
    }

    /** A login of another user on this device: that user's store replaces the previous one. */
    synchronized void useStoreOf(String user) {
        // Switching back to an earlier user therefore finds that user's history empty, whereas the
        // SDK keeps a separate store for each user.
        if (owner != null && !owner.equals(user)) {
            messages.clear();
            conversations.clear();
        }
        owner = user;
    }

    synchronized void startPolling() {
        if (pollThread != null) {
            return;
        }
        pollThread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    pollMessages();
                } catch (Exception ignored) {
                    // server not reachable now; asked again on the next round
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "im-poll");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    synchronized void stopPolling() {
        if (pollThread != null) {
            pollThread.interrupt();
            pollThread = null;
        }
    }

    synchronized List<V2TIMConversation> conversations() {
        List<V2TIMConversation> list = new ArrayList<>(conversations.values());
        list.sort(Comparator.comparingLong((V2TIMConversation c) ->
                c.lastMessage == null ? 0 : c.lastMessage.timestamp).reversed());
        return list;
    }

    synchronized boolean removeConversation(String conversationID) {
        String userID = conversationID != null && conversationID.startsWith("c2c_")
                ? conversationID.substring(4) : conversationID;
        return conversations.remove(userID) != null;
    }

    /** Keeps a message and updates its conversation; false when it was already kept. */
    private synchronized boolean keep(V2TIMMessage message, boolean unread) {
        if (message.msgID == null || messages.containsKey(message.msgID)) {
            return false;
        }
        messages.put(message.msgID, message);
        String peer = message.getUserID();
        // A group's message has an empty peer, so it never gets a conversation here, unlike the
        // SDK, which lists group conversations too.
        if (peer != null && !peer.isEmpty()) {
            V2TIMConversation conversation = conversations.get(peer);
            if (conversation == null) {
                conversation = new V2TIMConversation(peer);
                conversations.put(peer, conversation);
            }
            if (conversation.lastMessage == null || conversation.lastMessage.timestamp <= message.timestamp) {
                conversation.lastMessage = message;
            }
            if (unread) {
                conversation.unreadCount++;
            }
        }
        return true;
    }

    private static JsonObject toJson(V2TIMMessage message) {
        JsonObject json = new JsonObject();
        json.addProperty("msgID", message.msgID);
        json.addProperty("sender", message.sender);
        json.addProperty("receiver", message.receiver);
        json.addProperty("groupID", message.groupID);
        json.addProperty("timestamp", message.timestamp);
        if (message.customElem != null && message.customElem.getData() != null) {
            json.addProperty("data", new String(message.customElem.getData(), StandardCharsets.UTF_8));
        }
        return json;
    }

    private static V2TIMMessage fromJson(JsonObject json, String user) {
        V2TIMMessage message = new V2TIMMessage();
        message.msgID = string(json, "msgID");
        message.sender = string(json, "sender");
        message.receiver = string(json, "receiver");
        message.groupID = string(json, "groupID");
        message.timestamp = json.has("timestamp") && !json.get("timestamp").isJsonNull()
                ? json.get("timestamp").getAsLong() : System.currentTimeMillis() / 1000;
        message.self = user.equals(message.sender);
        String data = string(json, "data");
        if (data != null) {
            message.customElem = new V2TIMCustomElem(data.getBytes(StandardCharsets.UTF_8));
        }
        String soundUrl = string(json, "soundUrl");
        if (soundUrl != null) {
            message.soundElem = new V2TIMSoundElem(soundUrl);
        }
        return message;
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int post(String url, String body) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
