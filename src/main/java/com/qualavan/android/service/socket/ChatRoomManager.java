/*
 * Holds the app's single shared chat room state and wraps the chat room HTTP endpoints; it is
 * reached through the static INSTANCE. The create, enter, update and query calls send a request
 * and, once it succeeds, pass the returned room to setCurrentChatroom before forwarding the result
 * to the caller's listener. setCurrentChatroom posts CURRENT_CHATROOM_CHANGED on EventBus. A
 * separate schedule turns serverConfig into an open status of 0, 1 or 2. In it, computeOpenStatus
 * queues refreshRunnable on the handler for the next time boundary, and the runnable posts
 * CHATROOM_ENTRANCE_CHANGED whenever the status differs from openStatus. serverConfig has to be
 * set before start() for the status to be anything but 0.
 */
package com.qualavan.android.service.socket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.share.AccountManager;
import app.share.GsonUtil;
import app.share.Logger;
import app.share.ToastUtils2;

import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.ChatRoomInviteWaitingActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.IncomeDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomManager {

    public static final String TAG = "f";

    public final boolean enabled = false;
    public final HttpAPI.HttpAPIShortcuts http = new HttpAPI.HttpAPIShortcuts(SameApplication.getAppContext());
    /**
     * Last status published by refreshRunnable, or reset to 0 by resetServerConfig; an event is
     * posted only when a newly computed status differs from it.
     */
    public int openStatus = 0;

    /**
     * A null value makes computeOpenStatus return 0 and getRoomCapacity return 0.
     */
    public ChatroomDtoCluster.ChatroomServerConfig serverConfig = null;
    /**
     * Bound to the Looper of whichever thread first loads this class, because INSTANCE is built in
     * a static initializer; refreshRunnable runs on that thread.
     */
    public final Handler handler = new Handler();

    /**
     * In this class it is assigned only inside the synchronized setCurrentChatroom, so each
     * assignment also posts a change event.
     */
    public ChatroomDtoCluster.Chatroom currentChatroom;

    public ChatRoomManager() {
    }

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    public static final ChatRoomManager INSTANCE = new ChatRoomManager();

    /**
     * A success without a body is reported to the listener as HttpError -994 and leaves the
     * current room unchanged.
     */
    public void createChatRoom(HashMap<String, String> params, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        http.postDTOBlocking(":im-xs:/imagent/chatroom/createroom", params, ChatroomDtoCluster.Chatroom.class, new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {

            @Override
            public void onSuccess(final ChatroomDtoCluster.Chatroom data, final String msg) {
                super.onSuccess(data, msg);
                if (data != null) {
                    setCurrentChatroom(data, null);
                    Logger.logInfo(TAG, "已创建房间 " + data);
                    if (listener != null) {
                        listener.onSuccess(data, msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(new HttpError(-994, ""));
                    }
                }
            }

            @Override
            public void onFail(final HttpError e) {
                super.onFail(e);
                if (listener != null) {
                    listener.onFail(e);
                }
            }

        });
    }

    /**
     * The room is stored as current whenever the response has a body, even if the activity is
     * gone; openUI only decides whether the chat screen is opened.
     */
    public void enterChatRoom(final boolean openUI, HashMap<String, String> params, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener, final Activity activity) {
        Logger.logDebug(TAG,
                "enterChatRoom:" + (params == null ? "params == null" : GsonUtil.getGson().toJson(params)));
        // The shared http shortcut takes this activity as its context before the post.
        http.setContext(activity);
        http.postDTOBlocking(":im-xs:/imagent/chatroom/enter", params, ChatroomDtoCluster.Chatroom.class, new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {

            @Override
            public void onSuccess(final ChatroomDtoCluster.Chatroom data, final String msg) {
                super.onSuccess(data, msg);
                if (data != null) {
                    setCurrentChatroom(data, null);
                    if (activity != null && !activity.isFinishing()) {
                        if (openUI) {
                            openChatRoomActivity(data, activity);
                            Logger.logInfo(TAG, "enter room : " + data);
                        }
                    } else {
                        Logger.logInfo(TAG, "enter room failed : activity == null ||  activity.isFinishing()");
                    }
                    if (listener != null) {
                        listener.onSuccess(data, msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(new HttpError(-994, ""));
                    }
                }
            }

            @Override
            public void onFail(final HttpError e) {
                super.onFail(e);
                if (listener != null) {
                    listener.onFail(e);
                } else {
                    // The toast appears only when there is no listener, so a failure with no
                    // caller still shows something.
                    ToastUtils2.show(SameApplication.getAppContext(), "无法进入聊天室", Toast.LENGTH_LONG);
                }

                // Error code 603 also clears the current room, which posts
                // CURRENT_CHATROOM_CHANGED with a null room.
                if (e != null && e.code == 603) {
                    setCurrentChatroom(null, null);
                }
            }

        });
    }

    /**
     * Returns without calling the listener when no user is logged in; otherwise it always opens
     * the chat screen for a live activity, and, unlike enterChatRoom, it does not clear the room
     * on error 603.
     */
    public void enterChatRoomByTopic(String rid,final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener, final Activity activity){
        if (!AccountManager.isLoggedIn()) {
            return;
        }

        // A null activity leaves the shortcut with whatever context it last had.
        if (activity != null) {
            http.setContext(activity);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topic_id", rid);
        params.put("user_id", AccountManager.getInstance().getUserId()+"");

        http.postDTOBlocking(":im-xs:/imagent/chatroom/enterbytopic", params, ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(final ChatroomDtoCluster.Chatroom data, final String msg) {
                        super.onSuccess(data, msg);
                        if (data != null) {
                            setCurrentChatroom(data, null);
                            if (activity != null && !activity.isFinishing()) {
                                openChatRoomActivity(data, activity);
                                Logger.logInfo(TAG, "enter room : " + data);
                            } else {
                                Logger.logInfo(TAG, "enter room failed : activity == null ||  activity.isFinishing()");
                            }
                            if (listener != null) {
                                listener.onSuccess(data, msg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(new HttpError(-994, ""));
                            }
                        }
                    }

                    @Override
                    public void onFail(final HttpError e) {
                        super.onFail(e);
                        if (listener != null) {
                            listener.onFail(e);
                        } else {
                            ToastUtils2.show(SameApplication.getAppContext(), "无法进入聊天室", Toast.LENGTH_LONG);
                        }
                    }

                });

    }

    /**
     * The listener receives the data even when it is null; the EventBus income event is posted
     * only after that.
     */
    public void fetchIncome(final HttpAPI.Listener<IncomeDto> listener) {
        http.getDTO(":im-xs:" + "/imuser/myIncome", IncomeDto.class, new HttpAPI.Listener<IncomeDto>() {

            @Override
            public void onSuccess(final IncomeDto data, final String msg) {
                super.onSuccess(data, msg);
                if (listener != null) {
                    listener.onSuccess(data, msg);
                }

                // The income event is posted only when the response carries a body.
                if (data != null) {
                    EventBus.getDefault().post(
                            new RoomManagerEvent(
                                    RoomManagerEvent.RoomEventType.ROOM_MANAGER_INCOME,
                                    data.my_income));
                }
            }

            @Override
            public void onFail(final HttpError e) {
                super.onFail(e);
                if (listener != null) {
                    listener.onFail(e);
                }
            }

        });
    }

    /**
     * 狀態: 0 未開放, 1 準備開放, 2 開放進行中
     */
    public final int computeOpenStatus() {

        // Reads the field once into a local so later checks all use the same config object.
        ChatroomDtoCluster.ChatroomServerConfig config = serverConfig;

        if (config == null) {
            return 0;
        }
        // is_ready must be positive before any time window is considered, and a positive is_open
        // then forces status 2 regardless of the clock.
        if (config.is_ready <= 0) {
            return 0;
        }
        if (config.is_open > 0) {
            return 2;
        }

        String open_at = config.open_at, close_at = config.close_at;

        // open_at and close_at must be non-null and made of digits apart from colons; "20:00"
        // becomes 2000. Any other text throws NumberFormatException, which the ParseException
        // catch below does not cover.
        final Integer open_at_i = Integer.valueOf(open_at.replaceAll(":", "")), close_at_i = Integer.valueOf(close_at.replaceAll(":", ""));
        // A window such as 20:00~02:00 (2000 > 200) crosses midnight, and so does any close time
        // of 2400 or more.
        final boolean crossDateTime = open_at_i > close_at_i || close_at_i >= 2400;

        Logger.logInfo(TAG, open_at + " ~ " + close_at + " crossDay: " + crossDateTime);

        int status = 0;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy kk:mm");

        try {
            final Date now = new Date();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Today's date and both times are read in this zone whatever the device zone is, so
            // open and close are fixed moments in UTC+8.
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // UTC+8
            simpleDateFormat.setTimeZone(dateFormat.getTimeZone());

            final String today = dateFormat.format(now);

            Logger.logInfo(TAG, "Now " + now + " (" + dateFormat.getTimeZone().getID() + ") is " + today);

            // Both times are first pinned to today; for a window that crosses midnight, one of
            // them is moved by a day below.
            Date dateClose = simpleDateFormat.parse(today + " " + close_at), dateOpen = simpleDateFormat.parse(today + " " + open_at);

            Logger.logInfo(TAG, "now " + now + " open_at " + dateOpen + " close_at " + dateClose);

            if (crossDateTime) {
                // 计算两者的相对位置 为了处理跨天的情况
                boolean isCD = false;
                boolean isJustCloseNow = false;
                {
                    // Example with the window 20:00~02:00. At 23:00, and also at 19:30, now is
                    // past today's 02:00, so the relevant close is tomorrow's. At 01:00, now is
                    // before both times, so the window in effect opened yesterday at 20:00.
                    if ((now.after(dateOpen) && now.after(dateClose)) || (now.before(dateOpen) && now.after(dateClose))) {
                        // 在关闭时间之后 -> 关闭时间是第二天
                        isCD = true;
                    } else if ((now.before(dateClose) && now.before(dateOpen))) {
                        // 在开放时间之前, 在关闭时间之前 -> 开放时间是前一天
                        isJustCloseNow = true;
                    } else if ((now.before(dateOpen) && now.after(dateClose))) {
                        // 在开放时间之前, 在关闭时间之后 -> 关闭时间是第二天
                        isCD = true;
                    } else {
                        Logger.logInfo(TAG, "居然有未处理的情况，有bug……");
                    }
                }

                // 修正时间
                if (isCD) {
                    {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // UTC+8

                        calendar.setTime(dateClose);// 关闭

                        // At 23:00 this gives open today 20:00 and close tomorrow 02:00, so now
                        // falls inside the window.
                        calendar.add(Calendar.DATE, 1);// 往后挪一天

                        final Date dateCloseNew = new Date(calendar.getTimeInMillis());
                        dateClose = dateCloseNew;

                        Logger.logInfo(TAG, "CLOSE往后挪一天 " + dateClose);
                    }
                }
                if (isJustCloseNow) {
                    {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // UTC+8

                        calendar.setTime(dateOpen);// 开放

                        // At 01:00 this gives open yesterday 20:00 and close today 02:00, so now
                        // falls inside the window.
                        calendar.add(Calendar.DATE, -1);// 往前挪一天

                        final Date dateOpenNew = new Date(calendar.getTimeInMillis());
                        dateOpen = dateOpenNew;

                        Logger.logInfo(TAG, "OPEN往前挪一天 " + dateOpen);
                    }
                }
            }

            Date date_ready;
            {
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); // UTC+8

                calendar.setTime(dateOpen);

                // The "ready" phase starts one hour before opening; for 20:00 it begins at 19:00.
                calendar.add(Calendar.HOUR, -1);// 往前挪一个小时

                date_ready = new Date(calendar.getTimeInMillis());
                Logger.logInfo(TAG, "今天聊天室 ready : " + date_ready);
            }

            Logger.logInfo(TAG, "now " + now + " open_at " + dateOpen + " close_at " + dateClose);

            // date_ready 之后作为下次检查的时间
            if (now.after(dateOpen) && dateClose.after(now)) {
                // While the room is open, the next check is at closing time; at 23:00 that is
                // 02:00 tomorrow.
                status = 2;
                date_ready = dateClose;
            } else if (now.before(dateOpen) && now.after(date_ready)) {
                // Between the ready time and opening, for example 19:30, the status is 1 and the
                // next check is at opening.
                status = 1;
                date_ready = dateOpen;
            } else {
                // In status 0 the next check stays at the ready time. At 12:00 that is 19:00
                // today; after today's ready time has passed, the delay is not positive and
                // nothing is scheduled.
                status = 0;
            }

            Logger.logInfo(TAG, "聊天室开放情况 " + status + " 下次检查开放时间是 " + date_ready);

            // Removes any pending refresh first, so at most one delayed refreshRunnable is queued
            // at a time.
            handler.removeCallbacks(refreshRunnable);
            final long duration = date_ready.getTime() - now.getTime();

            // Only a future time is scheduled; each run of refreshRunnable calls this method
            // again, forming a chain of timed checks.
            if (duration > 0) {
                handler.postDelayed(refreshRunnable, duration);
            }
        } catch (final ParseException e) {
            Logger.logInfo(TAG, "Parse Chatroom time error: " + e);

            // If the times fail to parse, the schedule stops and the method returns 0.
            handler.removeCallbacks(refreshRunnable);
        }

        return status;
    }

    /**
     * Always opens the chat screen after re-entering.
     */
    public void reenterCurrentRoom(HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        reenterRoom(true, listener);
    }

    /**
     * Synchronized together with setCurrentChatroom, so the read sees the room set by the latest
     * completed assignment.
     */
    public synchronized ChatroomDtoCluster.Chatroom getCurrentChatroom() {
        return currentChatroom;
    }

    public int getRoomCapacity() {
        int c = 0;

        if (serverConfig != null) {
            c = serverConfig.room_capacity;
        }

        return c;
    }

    /**
     * An empty rid returns without calling the listener. With refreshOnly true the response
     * replaces the current room even if it is null, and a non-null server message is shown as a
     * toast.
     */
    public void queryRoomInfo(String rid, boolean refreshOnly, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {

        if (TextUtils.isEmpty(rid)) {
            return;
        }

        http.getDTO(String.format(":im-xs:/imagent/chatroom/queryroominfo?room_id=%s", rid),
                ChatroomDtoCluster.Chatroom.class, new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {

                    @Override
                    public void onSuccess(final ChatroomDtoCluster.Chatroom data, final String msg) {
                        super.onSuccess(data, msg);
                        if (refreshOnly) {
                            setCurrentChatroom(data, msg);
                        }

                        if (listener != null) {
                            listener.onSuccess(data, msg);
                        }
                    }

                    @Override
                    public void onFail(final HttpError e) {
                        // Unlike most calls here, the default failure handling runs only when
                        // there is no listener.
                        if (listener != null) {
                            listener.onFail(e);
                        } else {
                            super.onFail(e);
                        }
                    }

                });
    }

    /**
     * Recomputes the status, which also reschedules this runnable, and notifies listeners only
     * when the status changed.
     */
    public final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            final int newStatus = computeOpenStatus();
            if (newStatus != openStatus) {
                openStatus = newStatus;

                EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CHATROOM_ENTRANCE_CHANGED, null));
            }
        }

    };

    /**
     * Does nothing without a current room; otherwise it re-enters by room_id through
     * enterChatRoom, using the application's top activity.
     */
    public void reenterRoom(final boolean openUI, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        if (currentChatroom == null) {
            return;
        }

        Logger.logInfo(TAG, "准备重新进入当前房间 " + currentChatroom.room_id + " " + currentChatroom.topic);

        enterChatRoom(openUI, (HashMap) HttpAPI.map("user_id", AccountManager.getInstance().getUserIdString(),
                "room_id", currentChatroom.room_id), listener, SameApplication.getApplicationInstance().getTopActivity());
    }

    /**
     * Starts the open-status schedule for the config at hand, telling listeners if it changed.
     */
    public void start() {
        // Runs the first check on the calling thread; every later check runs from the handler.
        refreshRunnable.run();
    }

    /**
     * A refresh already queued is not removed, but when it runs it finds no config, computes 0 and
     * queues nothing more.
     */
    public void resetServerConfig() {
        serverConfig = null;
        if (openStatus != 0) {
            openStatus = 0;

            EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CHATROOM_ENTRANCE_CHANGED, null));
        }
    }

    /**
     * The change event is posted on every call, including a null room or the same room again; a
     * non-null hint is also shown as a long toast.
     */
    public final synchronized void setCurrentChatroom(ChatroomDtoCluster.Chatroom newRoom, String hint) {
        if (newRoom != null && currentChatroom != null && TextUtils.equals(newRoom.room_id, currentChatroom.room_id)) {
            Logger.logInfo(TAG, newRoom.topic + " 有未读消息数 " + currentChatroom.unread);
            // A fresh copy of the same room keeps the unread count held locally, because the copy
            // from the server would replace it.
            newRoom.unread = currentChatroom.unread;
        }

        currentChatroom = newRoom;

        if (hint != null) {
            ToastUtils2.show(SameApplication.getAppContext(), hint, Toast.LENGTH_LONG);
        }

        EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CURRENT_CHATROOM_CHANGED, null));
    }

    /**
     * Compares the logged-in user id, as a decimal string, with the room's room_manager.
     */
    public boolean isRoomManager() {
        // A room without a manager field is treated as not managed by this user.
        if (currentChatroom != null && AccountManager.isLoggedIn() && (String.valueOf(AccountManager.getInstance().getUserId()).equals(currentChatroom.room_manager))) {
            return true;
        }
        return false;
    }

    /**
     * Sends no parameters. Success always clears the current room and shows the server message if
     * there is one; failure leaves the room as it was.
     */
    public void leaveChatRoom(final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener, final Activity activity) {
        http.setContext(activity);
        http.postDTOBlocking(":im-xs:/imagent/chatroom/leavingroom", null, ChatroomDtoCluster.Chatroom.class, new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {

            @Override
            public void onSuccess(final ChatroomDtoCluster.Chatroom data, final String msg) {
                super.onSuccess(data, msg);
                setCurrentChatroom(null, msg);
                if (listener != null) {
                    listener.onSuccess(data, msg);
                }
            }

            @Override
            public void onFail(final HttpError e) {
                super.onFail(e);
                if (listener != null) {
                    listener.onFail(e);
                }
            }

        });
    }

    /**
     * Handled like createChatRoom: the returned room becomes current, and an empty body becomes
     * error -994.
     */
    public void updateRoomInfo(HashMap<String, String> params, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        http.postDTOBlocking(":im-xs:/imagent/chatroom/updateroominfo", params, ChatroomDtoCluster.Chatroom.class, new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {

            @Override
            public void onSuccess(final ChatroomDtoCluster.Chatroom data, final String msg) {
                super.onSuccess(data, msg);
                if (data != null) {
                    setCurrentChatroom(data, null);
                    Logger.logInfo(TAG, "已更新房间 " + data);
                    if (listener != null) {
                        listener.onSuccess(data, msg);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(new HttpError(-994, ""));
                    }
                }
            }

            @Override
            public void onFail(final HttpError e) {
                // As in queryRoomInfo, the default failure handling runs only when no listener is
                // given.
                if (listener != null) {
                    listener.onFail(e);
                } else {
                    super.onFail(e);
                }
            }

        });
    }

    /**
     * data must be non-null, because both the member list and lock are read from it.
     */
    public synchronized void joinRoom(final ChatroomDtoCluster.Chatroom data, final Activity activity) {
        setCurrentChatroom(data, null);
        openChatRoomActivity(data, activity);
        // When the member list is missing or empty, the room is queried with refreshOnly true, so
        // the fuller response later replaces the current room.
        if (data.userlist == null || data.userlist.size() <= 0) {
            getInstance().queryRoomInfo(data.room_id,
                    true, null);
        }
    }

    /**
     * activity must be non-null; a room with a positive lock opens the waiting screen instead of
     * the chat.
     */
    public void openChatRoomActivity(final ChatroomDtoCluster.Chatroom data, final Activity activity) {
        if (data.lock <= 0) {
            ChatMsgActivity.startChatroom(activity, data);
        } else {
            activity.startActivity(new Intent(activity, ChatRoomInviteWaitingActivity.class));
        }

    }

}
