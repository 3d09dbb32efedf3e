/*
 * Keeps the app-wide chat room state: one shared instance holds the room the user is in, the
 * server's chat room config and a cached entrance state, and wraps the chat room HTTP endpoints
 * that change them. The create, update, enter, query and leave requests pass their outcome through
 * setCurrentChatroom, which swaps the cached room and posts CURRENT_CHATROOM_CHANGED on EventBus.
 * Entering a room can also open its screen: the chat room itself, or a waiting screen when the
 * room is locked. Separately, a Handler-driven runnable works out from the config's flags and
 * daily open and close times in the Asia/Shanghai zone whether the entrance is hidden, ready or
 * open. It then reschedules itself for the next boundary and posts CHATROOM_ENTRANCE_CHANGED when
 * the state moves.
 */
package com.qualavan.android.service.socket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.activity.ChatRoomActivity;
import com.qualavan.android.activity.ChatRoomInviteWaitingActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.IncomeDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class ChatServiceManager {

    private final static String TAG = ChatServiceManager.class.getSimpleName();
    /**
     * Built eagerly as the single instance. Every caller, including resetCurrentChatroomAndShow
     * through getInstance(), shares its room, config and entrance state.
     */
    private static final ChatServiceManager ourInstance = new ChatServiceManager();

    public static ChatServiceManager getInstance() {
        return ourInstance;
    }

    private ChatService mService;
    private ChatroomDtoCluster.Chatroom currentRoom;

    private final boolean mServiceBound = false;


    public ChatroomDtoCluster.ChatroomServerConfig getChatroomConfigDto() {
        return mChatroomConfigDto;
    }
    /**
     * Server config that gates the entrance. While it is null, getChatroomEntranceType and
     * calcChatroomEntranceTypeAndStartNextSchedule report hidden and getRoomCapacity returns 0;
     * initManager sets it back to null.
     */
    private ChatroomDtoCluster.ChatroomServerConfig mChatroomConfigDto = null;
    private final HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts(SameApplication.getAppContext());

    public static final int CHATROOM_IS_HIDDEN = 0; //聊天室不开放
    public static final int CHATROOM_IS_READY = 1; //聊天室ready
    public static final int CHATROOM_IS_OPEN = 2; //聊天室开放中

    /**
     * Last computed entrance state. The scheduled runnable writes it, and initManager and
     * shutdownChatroom reset it to hidden. Readers go through getChatroomEntranceType, which masks
     * it while no config is loaded.
     */
    private int chatroomEntranceType = CHATROOM_IS_HIDDEN;


    /**
     * Drops the config. Only if the entrance was showing does it hide it and post one
     * CHATROOM_ENTRANCE_CHANGED, so listeners are not told of a change that did not happen.
     */
    public void initManager() {
        mChatroomConfigDto = null;
        if (chatroomEntranceType != CHATROOM_IS_HIDDEN) {
            //如果当前是开放状态的，先关闭
            chatroomEntranceType = CHATROOM_IS_HIDDEN;
            EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CHATROOM_ENTRANCE_CHANGED, null));
        }
    }


    public int getChatroomEntranceType() {
        if (mChatroomConfigDto == null) {
            return CHATROOM_IS_HIDDEN;
        }
        return chatroomEntranceType; //属于动态监测的变量
    }

    /**
     * Tells the server the logged-in user has arrived, sending the user id as a string; with a
     * null listener the reply is not handled here.
     */
    public void enterClub() {
        mHttp.postEmptyDTOTransparent(":im-xs:/imagent/chatroom/iamcoming",
                mHttp.map("user_id", "" + LocalUserInfoUtils.getInstance().getUserId()), null
        );
    }

    public synchronized ChatroomDtoCluster.Chatroom getCurrentRoom() {
        return currentRoom;
    }

    /**
     * Returns null when no room is cached; it shares the lock used by setCurrentChatroom.
     */
    public synchronized String getCurrentRoomId() {
        return currentRoom == null ? null : currentRoom.room_id;
    }

    public int getRoomCapacity() {
        if(mChatroomConfigDto == null) return 0;
        return mChatroomConfigDto.room_capacity;
    }

    /**
     * Caches room without a toast and opens its screen. When the room arrived with no members, it
     * fetches the room again so the cached copy is refilled. room must not be null, since its
     * fields are read directly.
     */
    public synchronized void resetCurrentChatroomAndShow(ChatroomDtoCluster.Chatroom room, Activity activity) {
        setCurrentChatroom(room, null);
        showRoomWithActivity(room, activity);
        // 再拉取一次，保证数据最新。
        if (room.userlist == null || room.userlist.size() <= 0) {
            getInstance().queryRoomInfo(room.room_id, true, null);
        }
    }


    /**
     * On a success with a body, the new room becomes current before the caller's listener runs, so
     * the listener already sees it through getCurrentRoom. An empty body is turned into a failure
     * with code -994 and an empty message. Network failures go to both the default handler and the
     * caller.
     */
    public void createRoom(HashMap<String, String> params, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {

        mHttp.postDTOBlocking(":im-xs:/imagent/chatroom/createroom", params, ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom d, String defaultMsg) {
                        super.onSuccess(d, defaultMsg);
                        if (d != null) {
                            setCurrentChatroom(d, null);

                            LogUtils.i(TAG, "已创建房间 " + d);

                            if (listener != null) {
                                listener.onSuccess(d, defaultMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(new HttpError(-994, ""));
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        if (listener != null) {
                            listener.onFail(httpError);
                        }
                    }
                });
    }

    /**
     * Same flow as createRoom, except on failure: the default super.onFail handling runs only when
     * no listener was given, and otherwise the error is left to the caller.
     */
    public void updateChatRoom(HashMap<String, String> params, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        mHttp.postDTOBlocking(":im-xs:/imagent/chatroom/updateroominfo", params, ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom d, String defaultMsg) {
                        super.onSuccess(d, defaultMsg);
                        if (d != null) {
                            setCurrentChatroom(d, null);

                            LogUtils.i(TAG, "已更新房间 " + d);

                            if (listener != null) {
                                listener.onSuccess(d, defaultMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(new HttpError(-994, ""));
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        if (listener != null) {
                            listener.onFail(httpError);
                        } else {
                            super.onFail(httpError);
                        }
                    }
                });
    }

    /**
     * Returns silently when no user is logged in, so the listener is never called in that case.
     * Otherwise it asks the server for the room tied to a topic and caches it, opening its screen
     * only if activity is present and not finishing. Without a listener, a failure shows a toast.
     */
    public void enterChatroomByTopicId(final String id, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener, final Activity activity) {
        if (!LocalUserInfoUtils.isLogin()) {
            return;
        }
        if (activity != null) {
            // The helper's context is replaced only when an activity is given; a null activity
            // leaves it as it was.
            mHttp.setContext(activity);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("topic_id", id);
        params.put("user_id", "" + LocalUserInfoUtils.getInstance().getUserId());
        mHttp.postDTOBlocking(":im-xs:/imagent/chatroom/enterbytopic", params, ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom d, String defaultMsg) {
                        super.onSuccess(d, defaultMsg);
                        if (d != null) {
                            setCurrentChatroom(d, null);

                            if (activity == null || activity.isFinishing()) {
                                LogUtils.i(TAG, "enter room failed : activity == null ||  activity.isFinishing()");

                            } else {
                                showRoomWithActivity(d, activity);

                                LogUtils.i(TAG, "enter room : " + d);
                            }
                            if (listener != null) {
                                listener.onSuccess(d, defaultMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(new HttpError(-994, ""));
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        if (listener != null) {
                            listener.onFail(httpError);
                        } else {
                            ToastUtil.showToast(SameApplication.getAppContext(), "无法进入聊天室", Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Enters with caller-built params; reEnterCurrentRoom passes user_id and room_id. callAgain
     * decides whether a successful entry also opens the room screen. With false, the room is only
     * recached and the listener notified.
     */
    public void enterChatRoom(final boolean callAgain, HashMap<String, String> params, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener, final Activity activity) {
        LogUtils.d(TAG, "enterChatRoom:" + (params == null ? "params == null" : GsonHelper.getGson().toJson(params)));
        mHttp.setContext(activity);
        mHttp.postDTOBlocking(":im-xs:/imagent/chatroom/enter", params, ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom d, String defaultMsg) {
                        super.onSuccess(d, defaultMsg);
                        if (d != null) {
                            setCurrentChatroom(d, null);
                            if (activity == null || activity.isFinishing()) {
                                LogUtils.i(TAG, "enter room failed : activity == null ||  activity.isFinishing()");
                            } else {
                                if (callAgain) {
                                    showRoomWithActivity(d, activity);

                                    LogUtils.i(TAG, "enter room : " + d);
                                }
                            }
                            if (listener != null) {
                                listener.onSuccess(d, defaultMsg);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail(new HttpError(-994, ""));
                            }
                        }
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        if (listener != null) {
                            listener.onFail(httpError);
                        } else {
                            ToastUtil.showToast(SameApplication.getAppContext(), "无法进入聊天室", Toast.LENGTH_LONG);
                        }

                        // A 603 failure also drops the cached room, so later reEnterCurrentRoom or
                        // refreshCurrentRoom calls stop at their null check.
                        if (httpError != null && httpError.code == 603) {
                            setCurrentChatroom(null, null);            //清空当前Cache
                        }
                    }
                });
    }

    /**
     * Does nothing without a cached room. Otherwise it rebuilds the enter params from the cached
     * room and uses the top activity both as request context and as launch target.
     */
    public void reEnterCurrentRoom(final boolean callAgain, HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {

        if (currentRoom == null) return;

        LogUtils.i(TAG, "准备重新进入当前房间 " + currentRoom.room_id + " " + currentRoom.topic);
        enterChatRoom(callAgain, (HashMap<String, String>) HttpAPI.map("user_id", LocalUserInfoUtils.getInstance().getUserIdString(), "room_id", currentRoom.room_id), listener, SameApplication.getInstance().getTopActivity());
    }


    /**
     * Asks for the room screen to be opened after a successful re-entry.
     */
    public void reEnterCurrentRoom(HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        reEnterCurrentRoom(true , listener);
    }

    /**
     * Clears the cached room, posting CURRENT_CHATROOM_CHANGED with no toast. It hides the
     * entrance the same way initManager does but keeps the loaded config.
     */
    public void shutdownChatroom() {
        setCurrentChatroom(null, null);
        if (chatroomEntranceType != CHATROOM_IS_HIDDEN) {
            //如果当前是开放状态的，先关闭
            chatroomEntranceType = CHATROOM_IS_HIDDEN;
            EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CHATROOM_ENTRANCE_CHANGED, null));
        }
    }

    /**
     * 被房主踢出房间，清空当前房间并提示
     */
    public void kickOutRoom() {
        // setCurrentChatroom shows this text as a long toast after clearing the room.
        setCurrentChatroom(null, "被房主踢出聊天室");
    }

    /**
     * Sends no params. On success the cached room is cleared whatever the body holds, and the
     * server's defaultMsg, if not null, is shown as a toast. On failure the cached room stays in
     * place.
     */
    public void leaveRoom(final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener, Activity activity) {
        mHttp.setContext(activity);
        mHttp.postDTOBlocking(":im-xs:/imagent/chatroom/leavingroom", null, ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom d, String defaultMsg) {
                        super.onSuccess(d, defaultMsg);
                        setCurrentChatroom(null, defaultMsg);
                        if (listener != null) {
                            listener.onSuccess(d, defaultMsg);
                        }
                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        super.onFail(httpError);
                        if (listener != null) {
                            listener.onFail(httpError);
                        }
                    }

                });
    }

    /**
     * Re-fetches the cached room by id and replaces the cache with the response.
     */
    public void refreshCurrentRoom() {
        if (currentRoom == null) return;
        queryRoomInfo(currentRoom.room_id, true, null);
    }

    /**
     * An empty or null room_id returns without calling the listener. With isRefreshCurrentRoom, a
     * successful reply replaces the cached room even if it is for another id, a null body clears
     * it, and a non-null defaultMsg is toasted. As in updateChatRoom, default failure handling
     * runs only without a listener.
     */
    public void queryRoomInfo(final String room_id, final boolean isRefreshCurrentRoom, final HttpAPI.Listener<ChatroomDtoCluster.Chatroom> listener) {
        if (TextUtils.isEmpty(room_id)) {
            return;
        }
        mHttp.getDTO(String.format(":im-xs:/imagent/chatroom/queryroominfo?room_id=%s", room_id), ChatroomDtoCluster.Chatroom.class,
                new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom d, String defaultMsg) {
                        super.onSuccess(d, defaultMsg);
                        if (isRefreshCurrentRoom) {
                            setCurrentChatroom(d, defaultMsg);
                        }
                        if (listener != null) {
                            listener.onSuccess(d, defaultMsg);
                        }

                    }

                    @Override
                    public void onFail(HttpError httpError) {
                        if (listener != null) {
                            listener.onFail(httpError);
                        } else {
                            super.onFail(httpError);
                        }
                    }
                });
    }

    /**
     * A lock value of 0 or below opens the chat room; any positive value sends the user to the
     * waiting screen. Both paths need a non-null room and activity.
     */
    public void showRoomWithActivity(ChatroomDtoCluster.Chatroom room, Activity activity) {
        if (room.lock <= 0) {
            ChatRoomActivity.startChatroom(activity, room);
        } else {
            // 房间被锁住。显示等待界面。
            activity.startActivity(new Intent(activity, ChatRoomInviteWaitingActivity.class));
        }
    }

    /**
     * Timer for entrance changes. At most one run is pending, because the calculation removes any
     * queued run before posting the next.
     */
    private final Handler mCalculateHandler = new Handler();
    /**
     * Each run recomputes the state, which also queues the following run. It posts
     * CHATROOM_ENTRANCE_CHANGED only when the value actually differs.
     */
    private final Runnable mCalculateEntranceRunnable = new Runnable() {
        @Override
        public void run() {
            int newEntranceType = calcChatroomEntranceTypeAndStartNextSchedule();
            if (newEntranceType != chatroomEntranceType) {
                chatroomEntranceType = newEntranceType;
                EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CHATROOM_ENTRANCE_CHANGED, null));
            }
        }
    };

    /**
     * The single place where currentRoom is written. When the new copy has the same room_id as the
     * old one, the old unread count is carried over so it is not lost when a server copy replaces
     * the object. A non-null message becomes a long toast. CURRENT_CHATROOM_CHANGED is posted on
     * every call, clears and same-room refreshes included.
     */
    private synchronized void setCurrentChatroom(ChatroomDtoCluster.Chatroom chatroom, String message) {

        if (chatroom != null && currentRoom != null) {
            if (TextUtils.equals(chatroom.room_id, currentRoom.room_id)) {
                LogUtils.i(TAG, chatroom.topic + " 有未读消息数 " + currentRoom.unread);

                chatroom.unread = currentRoom.unread;
            }
        }

        currentRoom = chatroom;
        if (message != null) {
            ToastUtil.showToast(SameApplication.getAppContext(), message, Toast.LENGTH_LONG);
        }

        EventBus.getDefault().post(new ChatRoomEvent(ChatRoomEvent.ChatRoomEventType.CURRENT_CHATROOM_CHANGED, null));
    }


    /**
     * Returns the state for now and, on the timed path, schedules the next recheck. It is hidden
     * when the config is missing or is_ready is 0 or less, and open when is_open is positive,
     * ignoring the times. These early returns leave any queued run untouched.
     */
    private int calcChatroomEntranceTypeAndStartNextSchedule() {
        if (mChatroomConfigDto == null) return CHATROOM_IS_HIDDEN;
        int entranceType = CHATROOM_IS_HIDDEN; //不可见的Gone

        if (mChatroomConfigDto.is_ready <= 0) {     //不开放
            return CHATROOM_IS_HIDDEN;

        }
        if (mChatroomConfigDto.is_open > 0) {      //开放，无视任何时间
            return CHATROOM_IS_OPEN;
        }

        //如果聊天室close时间小于open时间，那么就隔天close，逻辑如下
        String open_at = mChatroomConfigDto.open_at;
        String close_at = mChatroomConfigDto.close_at;
        // Times are compared as numbers with colons stripped, e.g. "22:00" becomes 2200 and
        // "02:00" becomes 200. An open value above the close value, or a close of 2400 or later,
        // marks a window that runs past midnight.
        Integer open_value_int = Integer.valueOf(open_at.replaceAll(":", ""));
        Integer close_value_int = Integer.valueOf(close_at.replaceAll(":", ""));

        boolean isCrossDay = (open_value_int > close_value_int) || close_value_int >= 2400;

        LogUtils.i(TAG, open_at + " ~ " + close_at + " crossDay: " + isCrossDay);

        // Both times are parsed onto today's Shanghai date with the 1-24 hour pattern kk, so the
        // window is fixed in that zone whatever the device zone is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy kk:mm");
        try {
            Date now = new Date();

            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
            simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

            String nowat = simpleDateFormat2.format(now);

            LogUtils.i(TAG, "Now " + now + " (Asia/Shanghai) is " + nowat);

            Date close_at_date = simpleDateFormat.parse(nowat + " " + close_at);
            Date open_at_date = simpleDateFormat.parse(nowat + " " + open_at);
            LogUtils.i(TAG, "now " + now + " open_at " + open_at_date + " close_at " + close_at_date);

            // Worked example with open 22:00 and close 02:00. At 23:00 now is after both, so close
            // moves to tomorrow 02:00 and the state is open. At 01:00 now is before both, so open
            // moves to yesterday 22:00 and it is open. At 10:00 close moves to tomorrow, open
            // stays at 22:00, and the state is hidden until 21:00.
            if (isCrossDay) {
                // 已过今天的close时间：close挪到明天；在今天的close和open之前：open挪到昨天
                boolean shiftCloseTime = (now.after(open_at_date) && now.after(close_at_date)) || (now.before(open_at_date) && now.after(close_at_date));
                boolean shiftOpenTime = !shiftCloseTime && now.before(close_at_date) && now.before(open_at_date);
                if (!shiftCloseTime && !shiftOpenTime) {
                    LogUtils.i(TAG, "居然有未处理的情况，有bug……");
                }

                if (shiftCloseTime) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    cal.setTime(close_at_date);
                    cal.add(Calendar.DATE, 1);
                    close_at_date = new Date(cal.getTimeInMillis());
                    LogUtils.i(TAG, "CLOSE往后挪一天 " + close_at_date);
                }

                if (shiftOpenTime) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
                    cal.setTime(open_at_date);
                    cal.add(Calendar.DATE, -1);
                    open_at_date = new Date(cal.getTimeInMillis());
                    LogUtils.i(TAG, "OPEN往前挪一天 " + open_at_date);
                }

            }

            // Ready begins one hour before the open time, after any shift above.
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            cal.setTime(open_at_date);
            cal.add(Calendar.HOUR, -1);
            Date ready_at = new Date(cal.getTimeInMillis());
            LogUtils.i(TAG, "今天聊天室 ready : " + ready_at);


            LogUtils.i(TAG, "now " + now + " open_at " + open_at_date + " close_at " + close_at_date);

            Date nextCheckDate;
            // Each branch also picks the next boundary to wake at: the close time when open, the
            // open time when ready, and the ready time when hidden.
            if (now.after(open_at_date) && close_at_date.after(now)) {
                entranceType = CHATROOM_IS_OPEN;
                nextCheckDate = close_at_date;
            } else if (now.before(open_at_date) && now.after(ready_at)) {
                //在open之前一个小时内就可以显示Ready状态
                entranceType = CHATROOM_IS_READY;
                nextCheckDate = open_at_date;
            } else {
                entranceType = CHATROOM_IS_HIDDEN;
                nextCheckDate = ready_at;
            }

            LogUtils.i(TAG, "聊天室开放情况 " + entranceType + " 下次检查开放时间是 " + nextCheckDate);

            mCalculateHandler.removeCallbacks(mCalculateEntranceRunnable);
            // A boundary already behind now gives a negative delay, so nothing is queued. For
            // example, a same-day window of 10:00 to 18:00 checked at 20:00 is hidden with ready
            // at 09:00 today, which has already passed.
            long nextCheckTime = nextCheckDate.getTime() - now.getTime();
            if (nextCheckTime > 0) {
                mCalculateHandler.postDelayed(mCalculateEntranceRunnable, nextCheckTime);
            }

        } catch (ParseException e) {
            // On a parse failure any queued run is cancelled and hidden is returned, since
            // entranceType has not been changed by this point.
            LogUtils.i(TAG, "Parse Chatroom time error: " + e);
            mCalculateHandler.removeCallbacks(mCalculateEntranceRunnable);
            return entranceType;
        }
        return entranceType;
    }


    /**
     * Hands the raw reply to the listener first, then broadcasts my_income as a
     * ROOM_MANAGER_INCOME event for other subscribers.
     */
    public void fetchRoomManagerIncome(final HttpAPI.Listener<IncomeDto> listener) {
        mHttp.getDTO(":im-xs:/imuser/myIncome", IncomeDto.class, new HttpAPI.Listener<IncomeDto>() {
            @Override
            public void onSuccess(IncomeDto d, String title) {
                super.onSuccess(d, title);

                if (listener != null) {
                    listener.onSuccess(d, title);
                }

                // A success with no body posts no income event.
                if (d != null) {
                    EventBus.getDefault().post(new UserManagerEvent(UserManagerEvent.UserManagerEventType.ROOM_MANAGER_INCOME, d.my_income));
                }
            }

            @Override
            public void onFail(HttpError httpError) {
                super.onFail(httpError);
                if (listener != null) {
                    listener.onFail(httpError);
                }
            }
        });
    }

    /**
     * Also false when no room is cached or no user is logged in.
     */
    public boolean isRoomManagerMySelf() {
        // Compares room_manager with the local user id as a string; a room without a manager field
        // is not managed by this user.
        return (currentRoom != null && LocalUserInfoUtils.isLogin() && String.valueOf(LocalUserInfoUtils.getInstance().getUserId()).equals(currentRoom.room_manager));
    }
}
