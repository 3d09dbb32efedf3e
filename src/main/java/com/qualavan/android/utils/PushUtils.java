/*
 * Chooses one of two push backends, JPush or Xiaomi MiPush, from VersionUtils.getPushToken(), and
 * shares notification handling between them. Both backends are eager singletons behind the
 * abstract BasePushUtils. It declares the lifecycle calls (init, pause, resume, notification
 * style, clearing) and holds the common handling of arrived and clicked notifications. JSON
 * payloads are turned into PushInfoDto by parsePushInfo before those handlers use them. On login
 * and logout each backend binds or unbinds the user id as its push alias and keeps the confirmed
 * alias in its mAlias field. MiPush reports alias and accept-time results asynchronously through
 * onXMMessageCommandResult.
 */
package com.qualavan.android.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.NoticeActivity;
import com.qualavan.android.activity.VoteNoticeActivity;
import com.qualavan.android.app.SameUrlHandler;
import com.qualavan.android.bean.PushInfoDto;
import com.qualavan.android.db.PushNotification;
import com.qualavan.android.service.socket.ChatServiceController;
import com.qualavan.im.business.CatalogManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.List;
import java.util.Set;

public class PushUtils {
    private static final String TAG = PushUtils.class.getSimpleName();

    /**
     * The backend is chosen anew on each call: only the exact token "mi2-uid" selects MiPush, and
     * any other value falls back to JPush.
     */
    public static BasePushUtils getPushUtils() {
        if(VersionUtils.getPushToken().equals("mi2-uid")) {
            return MiPushUtils.getInstance();
        }
        return JPushUtils.getInstance();
    }

    /**
     * Catches Error rather than Exception, so a linkage or class-loading failure inside a push SDK
     * is logged instead of crashing the caller, while ordinary exceptions still propagate.
     */
    public static void initPush(Context ctx) {
        try {
            getPushUtils().initPush(ctx);
        } catch(Error e) {
            LogUtils.e(TAG, "error init push", e);
        }
    }

    /**
     * Returns null for an empty extra and for JSON that Gson cannot parse, so callers must
     * null-check the result; surrounding whitespace is trimmed before parsing.
     */
    public static PushInfoDto parsePushInfo(String extra) {
        if (StringUtils.isNotEmpty(extra)) {
            try {
                return GsonHelper.getGson().fromJson(extra.trim(), PushInfoDto.class);
            } catch (Exception e) {
                LogUtils.e(TAG, "onReceive(), gson exception: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Subclasses supply the SDK calls; onLogin and onLogout default to doing nothing, and arrival
     * and click handling are shared by both backends.
     */
    public abstract static class BasePushUtils {
        private static final String TAG = BasePushUtils.class.getSimpleName();

        public abstract void initPush(Context context);

        public abstract void pausePush(Context context);

        public abstract void resumePush(Context context);

        public abstract void setNotificationType(Context context, int flags);

        public abstract void clearNotificationById(Context context, int notificationId);

        public abstract void clearAllNotifications(Context context);

        public abstract boolean isPushStopped(Context context);

        public void onLogin(Context context) {
        }

        public void onLogout(Context context) {
        }

        /**
         * Only payloads with a positive type are recorded. Type 2 or 14 records the id as a love
         * notification. Any other positive type takes the user or group id from the last path
         * segment of link_url and the isgroup=1 query flag, maps them to a catalog id, and records
         * a message notification. For example, a link ending in /123?isgroup=1 stores the catalog
         * for id 123 as a group.
         */
        public void onNotificationArrived(Context context, int notificationId, PushInfoDto pushInfoDto) {
            LogUtils.d(TAG, "onNotificationArrived: " + GsonHelper.getGson().toJson(pushInfoDto));
            if (pushInfoDto == null) return;
            if (pushInfoDto.type > 0) {
                if (pushInfoDto.type == 2 || pushInfoDto.type == 14) {
                    PushNotification.createLovePushNotification(notificationId);
                } else {
                    try {
                        Uri uri = Uri.parse(pushInfoDto.link_url);
                        String path = uri.getLastPathSegment();
                        if (StringUtils.isNotEmpty(path)) {
                            String isgroup = uri.getQueryParameter("isgroup");
                            boolean isGroupForAT = false;
                            if (StringUtils.isNotEmpty(isgroup)) {
                                // A non-numeric isgroup here throws, and the catch below only logs
                                // it, so no message notification is recorded for that push.
                                int isGroup = Integer.parseInt(isgroup);
                                if (isGroup == 1) {
                                    isGroupForAT = true;
                                }
                            }
                            PushNotification.createMessagePushNotification(notificationId,
                                    CatalogManager.INSTANCE.getCatalogIdByUid(Long.valueOf(path), isGroupForAT));
                        }
                    } catch (Exception e) {
                        LogUtils.i(TAG, "parse notification link error: " + e.toString());
                    }
                }
                // Runs after either branch, including when link parsing failed, so the unread
                // count is refreshed for every positive-type push.
                ChatServiceController.syncUnreadMsg();
            }
        }

        /**
         * The stored record for the id is deleted before routing, even when the payload is null.
         * Routing follows a fixed priority: an immediate jump link, then type 2 to the notice
         * screen, then sender 177 to the vote notice screen, then any positive sender to a chat,
         * then any link, and finally the home page. Activities are started with
         * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an activity.
         */
        public void onNotificationClicked(Context context, int notificationId, PushInfoDto pushInfoDto) {
            LogUtils.d(TAG, "onNotificationClicked:" + GsonHelper.getGson().toJson(pushInfoDto));
            // 删除通知栏
            PushNotification.deletePushNotificationById(notificationId);
            if (pushInfoDto == null) {
                Intent intent = new Intent(context, NewHomepageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return;
            }
            // The analytics open event is sent only for rec-open payloads that carry a mid.
            if (pushInfoDto.isRecOpen() && pushInfoDto.mid != null) {
                SameAnalyticHelper.sendOpenOperationPushEvent(pushInfoDto.mid);
            }
            // isJumpNow takes precedence over type and sender, so a type-2 payload with a jump
            // link opens the link, not the notice screen.
            if(pushInfoDto.isJumpNow() && StringUtils.isNotEmpty(pushInfoDto.link_url)) {
                SameUrlHandler.INSTANCE.handleUrl(context, Uri.parse(pushInfoDto.link_url), false);
            } else if (pushInfoDto.type == 2) {
                Intent intent = new Intent(context, NoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if(pushInfoDto.fuid == 177L) {
                Intent intent = new Intent(context, VoteNoticeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (pushInfoDto.fuid > 0L) {
                // Uses the same isgroup=1 rule as on arrival, but a malformed flag is ignored here
                // and the chat opens as one-to-one.
                boolean isgroup = false;
                if (StringUtils.isNotEmpty(pushInfoDto.link_url)) {
                    String isgroupStr = Uri.parse(pushInfoDto.link_url).getQueryParameter("isgroup");
                    try {
                        if (StringUtils.isNotEmpty(isgroupStr) && Integer.parseInt(isgroupStr) == 1) {
                            isgroup = true;
                        }
                    } catch (NumberFormatException e) {
                        //ignore
                    }
                }
                ChatMsgActivity.startChat(context, Intent.FLAG_ACTIVITY_NEW_TASK, pushInfoDto.fuid, isgroup, null, null, "8");
            }else if (StringUtils.isNotEmpty(pushInfoDto.link_url)) {
                SameUrlHandler.INSTANCE.handleUrl(context, Uri.parse(pushInfoDto.link_url), false);
            } else {
                Intent intent = new Intent(context, NewHomepageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }

    }

    /**
     * JPush backend. The alias is set through JPush callbacks, and mAlias only changes when JPush
     * reports code 0.
     */
    public static class JPushUtils extends BasePushUtils {
        public static final String TAG = JPushUtils.class.getSimpleName();

        private static JPushUtils sharedInstance = new JPushUtils();

        public static JPushUtils getInstance() {
            return sharedInstance;
        }

        /**
         * Holds the alias confirmed by JPush; it becomes empty after a successful unset, and
         * unSetUserIdAlias does nothing while it is empty.
         */
        private String mAlias;

        private JPushUtils() {
        }

        @Override
        public void initPush(Context context) {
            JPushInterface.init(context);
        }

        @Override
        public void pausePush(Context context) {
            JPushInterface.stopPush(context);
        }

        @Override
        public void resumePush(Context context) {
            JPushInterface.resumePush(context);
        }

        @Override
        public void setNotificationType(Context context, int basicPushNotificationFlags) {
            // A new builder is created on every call and installed as the JPush default, so
            // settings from an earlier call do not carry over.
            BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
            builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
            // The notification type passed in sets the defaults (sound, vibrate, lights), while the
            // FLAG_AUTO_CANCEL set on the line above stays in the flags.
            builder.notificationDefaults = basicPushNotificationFlags;
            JPushInterface.setDefaultPushNotificationBuilder(builder);
        }

        @Override
        public void clearNotificationById(Context context, int notificationId) {
            JPushInterface.clearNotificationById(context, notificationId);
        }

        @Override
        public void clearAllNotifications(Context context) {
            JPushInterface.clearAllNotifications(context);
        }

        @Override
        public boolean isPushStopped(Context context) {
            return JPushInterface.isPushStopped(context);
        }

        @Override
        public void onLogin(Context context) {
            setUserIdAlias(context);
        }

        @Override
        public void onLogout(Context context) {
            unSetUserIdAlias(context);
        }

        private boolean setUserIdAlias(Context context) {
            // The alias is bound only when a user is logged in and JPush already has a
            // registration id; otherwise nothing is sent and nothing here retries.
            if (LocalUserInfoUtils.isLogin() && StringUtils.isNotEmpty(JPushInterface.getRegistrationID(context)))
                JPushInterface.setAlias(context,
                        LocalUserInfoUtils.getInstance().getUserIdString(),
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> set) {
                                // Code 0 means success, and the alias JPush reports back is
                                // stored, not the one that was requested.
                                if (code == 0)
                                    mAlias = alias;
                                else
                                    LogUtils.i(TAG, "set alias failed: " + code);
                            }
                        }
                );
            return false;
        }

        private void unSetUserIdAlias(Context context) {
            // Unbinds by setting the alias to an empty string, and only when an earlier bind was
            // confirmed.
            if (StringUtils.isNotEmpty(mAlias))
                JPushInterface.setAlias(context, "",
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String alias, Set<String> tags) {
                                if (code == 0)
                                    mAlias = "";
                                else
                                    LogUtils.i(TAG, "set alias failed: " + code);
                            }
                        }
                );
        }
    }

    /**
     * MiPush backend. Registration is asynchronous: initPush registers, and results arrive at
     * onXMMessageCommandResult. That method binds the alias once registration succeeds and records
     * the confirmed alias and the accept-time window used by isPushStopped.
     */
    public static class MiPushUtils extends BasePushUtils {
        public static final String TAG = MiPushUtils.class.getSimpleName();

        private static final String XM_APP_ID = "YOUR_XM_APP_ID";
        private static final String XM_APP_KEY = "YOUR_XM_APP_KEY";

        private static MiPushUtils sharedInstance = new MiPushUtils();

        public static MiPushUtils getInstance() {
            return sharedInstance;
        }

        /**
         * All three fields are written only by onXMMessageCommandResult, so they stay null until
         * MiPush reports back.
         */
        private String mAlias, mStartTime, mEndTime;

        private MiPushUtils() {
        }

        @Override
        public void initPush(Context context) {
            // Registers only from the app's main process. Any other process of the app skips
            // registration because shouldInit matches this process name against the package name.
            if (shouldInit(context))
                MiPushClient.registerPush(context, XM_APP_ID, XM_APP_KEY);
        }

        @Override
        public void pausePush(Context context) {
            MiPushClient.pausePush(context, null);
        }

        @Override
        public void resumePush(Context context) {
            MiPushClient.resumePush(context, null);
        }

        @Override
        public void setNotificationType(Context context, int basicPushNotificationFlags) {
            MiPushClient.setLocalNotificationType(context, basicPushNotificationFlags);
        }

        @Override
        public void clearNotificationById(Context context, int notificationId) {
            MiPushClient.clearNotification(context, notificationId);
        }

        @Override
        public void clearAllNotifications(Context context) {
            MiPushClient.clearNotification(context);
        }

        @Override
        public boolean isPushStopped(Context context) {
            // Push counts as stopped when there is no registration id, no confirmed alias, or a
            // 0:00 to 0:00 window, so a registered device with no bound user reads as stopped.
            return TextUtils.isEmpty(MiPushClient.getRegId(context)) ||
                    TextUtils.isEmpty(mAlias) ||
                    isTimeClosed();
        }

        @Override
        public void onLogin(Context context) {
            setUserIdAlias(context);
        }

        @Override
        public void onLogout(Context context) {
            unSetUserIdAlias(context);
        }

        private boolean setUserIdAlias(Context context) {
            // If the registration id is not yet available, the alias is bound later, when the
            // successful "register" result reaches onXMMessageCommandResult.
            if (LocalUserInfoUtils.isLogin() && StringUtils.isNotEmpty(MiPushClient.getRegId(context))) {
                LogUtils.i(TAG, "setUserIdAlias " + LocalUserInfoUtils.getInstance().getUserIdString());
                MiPushClient.setAlias(context, LocalUserInfoUtils.getInstance().getUserIdString(), null);
            } else {
                LogUtils.i(TAG, "Do not setUserIdAlias. MiPushRegId: " + MiPushClient.getRegId(context));
            }
            return false;
        }

        private void unSetUserIdAlias(Context context) {
            if (StringUtils.isNotEmpty(mAlias)) {
                MiPushClient.unsetAlias(context, mAlias, null);
            }
        }

        /**
         * Dispatches on the command name and applies a result only when its result code is 0.
         * Arguments are read defensively: the first and second arguments, or null when the list is
         * shorter. For "accept-time", the first argument becomes the start and the second the end,
         * so "0:00" and "0:00" make isTimeClosed true.
         */
        public void onXMMessageCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
            String command = miPushCommandMessage.getCommand();
            LogUtils.i(TAG, "got xmmessage cmmand: " + command);
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
            if ("register".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    // Covers a login that happened before registration finished, when
                    // setUserIdAlias was skipped for lack of a registration id.
                    setUserIdAlias(context);
                }
            } else if ("set-alias".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                }
            } else if ("unset-alias".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                }
            } else if ("subscribe-topic".equals(command)) {
                miPushCommandMessage.getResultCode();
            } else if ("unsubscibe-topic".equals(command)) {
                miPushCommandMessage.getResultCode();
            } else if ("accept-time".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mStartTime = cmdArg1;
                    mEndTime = cmdArg2;
                }
            }
        }

        /**
         * True only when both start and end are exactly "0:00"; null or any other value counts as
         * open.
         */
        private boolean isTimeClosed() {
            return "0:00".equals(mStartTime) && "0:00".equals(mEndTime);
        }

        /**
         * Looks up this pid in the running processes and compares its process name with the
         * package name. It returns false when the list is null or empty or the pid is not found.
         */
        private boolean shouldInit(Context context) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = Process.myPid();
            if (processInfos != null && processInfos.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
