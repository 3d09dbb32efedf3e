/*
 * Keeps one JSON connection to a chat server, with messages ended by a carriage return, and turns
 * the server's replies into EventBus events. connect() moves the status from NOT_CONNECTED to
 * CONNECTING and starts a background thread that opens the socket, sets up packet framing and
 * blocks in the selector loop. The observer answers an opened connection with a login, and a
 * "login" reply sets CONNECTED. Received packets and the status reset after a break are posted to
 * mHandler, so parsing, status changes and events run on the handler's thread. Outgoing commands
 * are written only while CONNECTED.
 */
package com.qualavan.android.service.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.gson.JsonSyntaxException;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.im.business.ChatSocketStatus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.nio.channels.ClosedSelectorException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Pattern;

import naga.NIOService;
import naga.NIOSocket;
import naga.SocketObserver;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSocketClient {
    private static final String TAG = "ChatSocketClient";
    /**
     * Read timeout in milliseconds (5000), applied to the underlying socket with setSoTimeout once
     * it is opened.
     */
    private static final int TIME_OUT = 5 * 1000;

    /**
     * Server address and port read by connect(); the host may be a dotted IPv4 literal or a name
     * that is resolved with InetAddress.getByName on the connect thread.
     */
    public String mHost;
    public int mPort;
    private final String mSocketHost = null;
    private final int mSocketPort = 0;
    /**
     * Counts, per channel id, the sendEnterChannel calls not yet matched by a leave; the enter
     * command goes out only when a channel is first added, and the leave command only when its
     * count drops back to zero.
     */
    private final HashMap<Long, Integer> mChannelStatusMap = new HashMap<>();
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this client; packet handling and the status reset after a break both run there.
     */
    private final Handler mHandler = new Handler();

    private final Context mContext;
    private NIOService mService;
    private NIOSocket mSocket;
    /**
     * Written by connect(), the login reply handler and the disconnect runnable; sendMessage
     * writes only when this is CONNECTED.
     */
    public ChatSocketStatus mStatus = ChatSocketStatus.NOT_CONNECTED;

    public ChatSocketClient(Context context) {
        mContext = context;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        tearDown();
    }

    public void init(boolean force) {
        LogUtils.i(TAG, "init " + force);
    }

    /**
     * Closes the socket before the service; either may still be null if connect() never ran.
     */
    public void tearDown() {
        if (mSocket != null) {
            mSocket.close();
        }
        if (mService != null) {
            mService.close();
        }
    }

    public ChatSocketStatus getStatus() {
        return mStatus;
    }

    /**
     * Closes only the NIO service and leaves the socket field as it is; the selector loop in
     * connect() stops repeating once the service reports it is no longer open.
     */
    public void disconnect() {
        if (mService != null) {
            mService.close();
        }
    }

    /**
     * Sends a "notice" command whose body type is msg and whose tuid is roomId. needWifi is true,
     * so it returns false without Wi-Fi; it also fails for a non-positive room id or when the
     * client is not CONNECTED.
     */
    public boolean sendNotice(long roomId, String msg) {
        if (roomId <= 0) {
            return false;
        }
        if (!sendCmd("notice", msg, roomId, true)) {
            return false;
        }
        return true;
    }

    public void sendEnterChannel(long channelId) {
        if (channelId == 0) {
            return;
        }
        // A channel that is already counted only has its count raised: entering channel 42 twice
        // stores 2 and sends one enter command.
        if (mChannelStatusMap.containsKey(channelId)) {
            int count = mChannelStatusMap.get(channelId);
            mChannelStatusMap.put(channelId, count + 1);
        } else {
            // The count is stored before sending. A send that fails, for example while not
            // connected, removes it again so a later enter sends once more.
            mChannelStatusMap.put(channelId, 1);
            try {
                JSONObject json = new JSONObject();
                JSONObject body = new JSONObject();
                // field 1 marks entering; sendLeaveChannel sends the same command with field 0.
                body.put("field", 1);
                body.put("fuid", LocalUserInfoUtils.getInstance().getUserId());
                body.put("chid", channelId);
                json.put("cmd", "channel");
                json.put("body", body);
                if (!sendMessage(json.toString(), true, "EnterChannel")) {
                    mChannelStatusMap.remove(channelId);
                }
            } catch (JSONException e) {
                LogUtils.d(TAG, "Send Channel Message JSON Error " + e);
            }
        }
    }

    /**
     * Lowers the count kept by sendEnterChannel; a channel not in the map is ignored. With a count
     * of 2, one leave stores 1 and sends nothing, and a second leave removes the entry and sends
     * the leave command once.
     */
    public void sendLeaveChannel(long channelId) {
        if (channelId == 0) {
            return;
        }
        if (mChannelStatusMap.containsKey(channelId)) {
            int count = mChannelStatusMap.get(channelId);
            count--;
            if (count == 0) {
                mChannelStatusMap.remove(channelId);
                try {
                    JSONObject json = new JSONObject();
                    JSONObject body = new JSONObject();
                    body.put("field", 0);
                    body.put("fuid", LocalUserInfoUtils.getInstance().getUserId());
                    body.put("chid", channelId);
                    json.put("cmd", "channel");
                    json.put("body", body);
                    // The entry is already removed, so the send result is not checked and a failed
                    // leave is not retried.
                    sendMessage(json.toString(), true, "LeaveChannel");
                } catch (JSONException e) {
                    LogUtils.d(TAG, "Send Channel Message JSON Error " + e);
                }
            } else {
                mChannelStatusMap.put(channelId, count);
            }
        }
    }

    /**
     * Builds {"cmd": cmd, "body": {"type", "fuid" and, when idTo is non-null, "tuid"}} and sends
     * it through the default path, which may start a connection. Returns false when Wi-Fi is
     * required but not connected, when building the JSON fails, or when the message is not
     * written.
     */
    private boolean sendCmd(String cmd, String type, Long idTo, boolean needWifi) {
        if (needWifi && !isWifi()) {
            return false;
        }
        try {
            long userId = LocalUserInfoUtils.getInstance().getUserId();
            JSONObject body = new JSONObject();
            body.put("type", type);
            body.put("fuid", userId);
            if (idTo != null) {
                body.put("tuid", idTo.longValue());
            }
            JSONObject json = new JSONObject();
            json.put("cmd", cmd);
            json.put("body", body);
            if (!sendMessage(json.toString())) {
                return false;
            }
        } catch (JSONException ex) {
            return false;
        }
        return true;
    }

    public boolean sendHeartBeat() {
        LogUtils.d(TAG, "sendHeartBeat");
        // A heartbeat has no tuid and skips the Wi-Fi check, so it can go out on any network.
        return sendCmd("status", "het", null, false);
    }

    /**
     * Both short overloads pass connect = true, so a send while NOT_CONNECTED calls connect().
     */
    private boolean sendMessage(String msg) {
        return sendMessage(msg, true);
    }

    private boolean sendMessage(String msg, boolean connect) {
        return sendMessage(msg, connect, null);
    }

    public void connect() {
        LogUtils.d(TAG, "Try connect...");
        // Only a NOT_CONNECTED client starts a connection. CONNECTING is set before the thread
        // starts, so repeated calls during a connect do not start more threads.
        if (mStatus != ChatSocketStatus.NOT_CONNECTED) {
            return;
        }
        // No connection is attempted without a logged-in local user.
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        mStatus = ChatSocketStatus.CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.i(TAG, "Begin Connect");
                    //创建Socket服务
                    if (mService == null || !mService.isOpen()) {
                        // A service that is still open is reused; a missing or closed one is
                        // replaced.
                        mService = new NIOService();
                    }

                    // Dotted IPv4 literals are passed as strings and anything else is resolved
                    // first; a failed lookup throws an IOException, which ends in onConnectBroken.
                    if (isIPCorrect(mHost)) {
                        //根据指定的地址和端口号连接服务器
                        mSocket = mService.openSocket(mHost, mPort);
                        LogUtils.i(TAG, "open Socket for " + mHost + ":" + mPort);
                    } else {
                        InetAddress addr = InetAddress.getByName(mHost);
                        mSocket = mService.openSocket(addr, mPort);
                    }

                    mSocket.socket().setSoTimeout(TIME_OUT);
                    //设置Socket的delimiter
                    byte[] delimiter = "\r".getBytes(StandardCharsets.UTF_8);
                    // The reader splits incoming bytes at each carriage return and drops it;
                    // LongDelimiterPacketWriter is given the same delimiter.
                    mSocket.setPacketReader(new LongDelimiterPacketReader(delimiter));
                    mSocket.setPacketWriter(new LongDelimiterPacketWriter(delimiter));
                    //监听Socket的事件
                    ChatSocketObserver observer = new ChatSocketObserver(ChatSocketClient.this);
                    // From here the observer drives the protocol: connectionOpened sends the
                    // login, and packetReceived queues each packet to mHandler.
                    mSocket.listen(observer);
                    // This thread stays in the selector loop, which dispatches the observer
                    // callbacks, until the service or the socket is closed.
                    while (mService.isOpen() && mSocket.isOpen()) {
                        mService.selectBlocking();
                    }
                } catch (IOException ex) {
                    LogUtils.e(TAG, "Socket Exception", ex);
                    onConnectBroken();
                } catch (ClosedSelectorException ex) {
                    // Thrown when the service's selector is used after it was closed; handled like
                    // a broken connection.
                    LogUtils.e(TAG, "NIOService Is Closed", ex);
                    onConnectBroken();
                }
            }
        }).start();
    }

    /**
     * Runs on the handler thread. It trims newline characters with StringUtils.trimAll and parses
     * the packet into a SocketReturnMsg with Gson. A null result or a set err field is dropped,
     * except that an err with cmd "forcelogout" posts FORCELOGOUTSOCKET. Otherwise "login" sets
     * CONNECTED and posts CONNECTED; "notice", "smsg", "notify" and "broadcast" post an event
     * carrying the parsed message; any other or null cmd is ignored. Malformed JSON is logged and
     * dropped.
     */
    private void handleMesssge(String msg) {
        LogUtils.d(TAG, String.format("Receive Message: %s", msg));
        try {
            SocketReturnMsg socketReturnMsg = GsonHelper.getGson().fromJson(StringUtils.trimAll(msg, '\n'), SocketReturnMsg.class);
            if (socketReturnMsg == null || socketReturnMsg.getErr() != null) {
                //踢下线
                if (socketReturnMsg != null && socketReturnMsg.getCmd() != null && socketReturnMsg.getCmd().equalsIgnoreCase("forcelogout")) {
                    EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.FORCELOGOUTSOCKET));
                } else {
                    LogUtils.i(TAG, "socket消息有err或者body为空，不处理 " + msg);
                }
                return;
            }
            String cmd = socketReturnMsg.getCmd();
            LogUtils.d(TAG, String.format("Receive Message cmd: %s", cmd));
            switch (cmd == null ? "" : cmd) {
                case "login" -> {
                    // This is the only place where the status becomes CONNECTED, and CONNECTED is
                    // what lets sendMessage write.
                    mStatus = ChatSocketStatus.CONNECTED;
                    EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.CONNECTED));
                }
                case "notice" ->
                        EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.NOTICE, socketReturnMsg));
                case "smsg" ->
                        EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.MESSAGE, socketReturnMsg));
                case "notify" ->
                        EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.NOTIFY, socketReturnMsg));
                case "broadcast" -> {
                    LogUtils.i(TAG, "hanleMessage " + cmd);
                    EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.BROADCAST, socketReturnMsg));
                }
            }
        } catch (JsonSyntaxException ex) {
            LogUtils.e(TAG, "Socket Data Parse Error msg :" + msg + ",", ex);
        }
    }

    /**
     * Asks ConnectivityManager only about the Wi-Fi network; a missing Wi-Fi NetworkInfo counts as
     * not connected.
     */
    private boolean isWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }

    private boolean isIPCorrect(String ip) {
        if (!StringUtils.isNotEmpty(ip)) {
            return false;
        }
        String num = "(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])";
        String reg = "^" + num + "\\." + num + "\\." + num + "\\." + num + "$";
        Pattern pattern = Pattern.compile(reg);
        return pattern.matcher(ip).matches();
    }

    /**
     * Closes the socket on the calling thread. Then, on the handler thread, it sets NOT_CONNECTED,
     * which lets connect() run again, and posts DISCONNECTED.
     */
    private void onConnectBroken() {
        if (mSocket != null) {
            mSocket.close();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatus = ChatSocketStatus.NOT_CONNECTED;
                EventBus.getDefault().post(new ChatSocketEvent(ChatSocketEvent.ChatSocketEventType.DISCONNECTED));
            }
        });
    }

    /**
     * Called from connectionOpened while the status is still CONNECTING; any other status throws
     * IllegalStateException. It writes the string form of a new SocketLoginMsg straight to the
     * socket, because sendMessage would refuse to write before CONNECTED.
     */
    private boolean sendLogin() {
        if (mStatus != ChatSocketStatus.CONNECTING) {
            throw new IllegalStateException("status should connecting, but is " + mStatus);
        }
        SocketLoginMsg mSocketLoginMsg = new SocketLoginMsg();
        String msg = mSocketLoginMsg.toString();
        LogUtils.i(TAG, String.format("Send Login: %s", msg));
        return mSocket.write(msg.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes only when CONNECTED and the socket is open, passing payload as the write tag that
     * naga hands back to packetSent. While CONNECTING it returns false and does nothing. While
     * NOT_CONNECTED it also returns false, but first calls connect() when connect is true, so the
     * caller must send again later.
     */
    private boolean sendMessage(String msg, boolean connect, Object payload) {
        if (mStatus == ChatSocketStatus.CONNECTED && mSocket.isOpen()) {
            LogUtils.i(TAG, String.format("Send Message: %s", msg));
            return mSocket.write(msg.getBytes(StandardCharsets.UTF_8), payload);
        } else if (mStatus == ChatSocketStatus.NOT_CONNECTED) {
            if (connect) {
                connect();
            }
        }
        return false;
    }

    private static class ChatSocketObserver implements SocketObserver {
        /**
         * Held weakly so the observer registered on the socket does not keep the client reachable.
         */
        private final WeakReference<ChatSocketClient> mWeakClient;

        public ChatSocketObserver(ChatSocketClient socketClient) {
            mWeakClient = new WeakReference<>(socketClient);
        }

        @Override
        public void connectionOpened(NIOSocket nioSocket) {
            mWeakClient.get().sendLogin();
        }

        @Override
        public void connectionBroken(NIOSocket nioSocket, Exception e) {
            LogUtils.d(TAG, String.format("Socket Broken:%s", e != null ? e.getMessage() : ""));
            mWeakClient.get().onConnectBroken();
        }

        @Override
        public void packetReceived(NIOSocket socket, byte[] packet) {
            // Decoded as UTF-8 on the selector thread, then handed to the handler thread for
            // parsing.
            final String receivedMessage = new String(packet, StandardCharsets.UTF_8);
            mWeakClient.get().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWeakClient.get().handleMesssge(receivedMessage);
                }
            });
        }


        @Override
        public void packetSent(NIOSocket socket, Object tag) {
            // ignore
        }
    }
}
