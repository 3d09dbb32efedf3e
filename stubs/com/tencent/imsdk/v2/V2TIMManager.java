// Stand-in for Tencent IM SDK (com.tencent.imsdk): entry point. Messages travel through the app's own server over HTTP:
// a send posts to <server.base>/im/send and, while a user is logged in, <server.base>/im/poll is
// asked for new messages, which go to the registered listeners. The server address is read from
// the Java system property "server.base" (default "http://127.0.0.1:8080").
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class V2TIMManager {

    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();

    private volatile String loginUser;
    private volatile V2TIMSDKListener sdkListener;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    static String serverBase() {
        String base = System.getProperty("server.base", "http://127.0.0.1:8080");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Runs a callback on the main thread when there is one, otherwise right here. */
    static void deliver(Runnable r) {
        Looper main = null;
        try {
            main = Looper.getMainLooper();
        } catch (Throwable ignored) {
            // no Android main loop (plain JVM)
        }
        if (main == null || main.getThread() == Thread.currentThread()) {
            r.run();
        } else {
            new Handler(main).post(r);
        }
    }

    /**
     * Ignores the context, app id and config and always returns true; the SDK itself returns false
     * when initialization fails.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.sdkListener = listener;
        return true;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** Logs the user in and starts asking the server for the user's messages. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            if (callback != null) {
                deliver(() -> callback.onError(6017, "invalid userID"));
            }
            return;
        }
        // userSig is never checked, so any signature logs in, unlike the SDK, which has its server
        // verify the signature before the login succeeds.
        this.loginUser = userID;
        MESSAGE_MANAGER.useStoreOf(userID);
        MESSAGE_MANAGER.startPolling();
        final V2TIMSDKListener listener = sdkListener;
        deliver(() -> {
            if (listener != null) {
                listener.onConnectSuccess();
            }
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        this.loginUser = null;
        MESSAGE_MANAGER.stopPolling();
        if (callback != null) {
            deliver(callback::onSuccess);
        }
    }
}
