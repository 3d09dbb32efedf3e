/*
 * Sends push-notification work to one of two SDK backends and turns push payloads into navigation.
 * getPushHandler picks the MiPush handler when the configured push type is "mi2-uid", and the
 * JPush handler otherwise. Both handlers are eagerly created singletons that share the payload
 * logic in PushHandler. Payload JSON goes through parsePushInfo into a PushInfoDto.
 * onNotificationArrived records that payload in the local notification store, and
 * onNotificationClicked deletes it from the store before opening a screen. Alias binding ties the
 * device to the logged-in user id and needs the SDK registration id first, so each handler skips
 * binding until registration has produced one.
 */
package app.share;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.NoticeActivity;
import com.qualavan.android.activity.VoteNoticeActivity;
import com.qualavan.android.bean.PushInfoDto;
import com.qualavan.android.db.PushNotification;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.im.business.CatalogManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import badge.BadgeManager;

import java.util.List;
import java.util.Set;

public class PushManager {

	public static final String TAG = "a1";

	/**
	 * Base class for the SDK backends. Subclasses wrap the SDK calls, while the two notification
	 * callbacks hold the payload handling that both backends share.
	 */
	public static abstract class PushHandler {
		public final static String TAG = "a1$a";
		
		public abstract void clearNotification(Context context, int notifyId);
		public abstract void setNotificationFlags(Context context, int flags);
		public abstract void init(Context context);
		public abstract void bindAlias(Context context);
		public abstract void unbindAlias(Context context);
		public abstract void resumePush(Context context);
		
		/**
		 * The stored record is deleted before any branch runs, so it goes away even when the
		 * payload is null. Branches are tested in order, so a jump-now payload with a link wins
		 * over type 2 and over fuid. For example, type 2 with jumpnow false opens the notice list
		 * even if fuid is 177.
		 */
		public void onNotificationClicked(Context context, int notifyId, PushInfoDto pushInfoDto) {
			Logger.logDebug(TAG, "onNotificationClicked:" + GsonUtil.getGson().toJson(pushInfoDto));
			// 删除 push
			PushNotification.deletePushNotificationById(notifyId);
			
			// A null payload, which parsePushInfo returns for empty or malformed JSON, falls back
			// to the home screen. CLEAR_TOP removes any activities above an existing home
			// instance.
			if (pushInfoDto == null) {
				Intent i = new Intent(context, NewHomepageActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
				return;
			}

			// Open tracking is sent only when the payload asks for it and also carries a message
			// id.
			if (pushInfoDto.isRecOpen()) {
				// 返回 push 被点击的确认
				String mid = pushInfoDto.mid;
				if (mid != null) {
					AnalyticsHelper.trackOperationPush(mid);
				}
			}
			
			if (pushInfoDto.isJumpNow() && StringUtils.isNotEmpty(pushInfoDto.link_url)) {
				// 只有 jumpnow=true，并且有 link_url 才跳转
				Uri url = Uri.parse(pushInfoDto.link_url);
				SameUrlHandler.INSTANCE.handleUrl(context, url, false);
			} else if (pushInfoDto.type == 2) {
				// 点击通知，跳转到通知列表界面
				Intent intent = new Intent(context, NoticeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (pushInfoDto.fuid == 177) {
				// 跳转到vote Notice界面
				Intent intent = new Intent(context, VoteNoticeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (pushInfoDto.fuid > 0) {
				// 如果有 fuid，跳转到私信/群聊窗口
				boolean isGroup = false;
				// A group chat is marked by isgroup=1 in the link query. A missing or non-numeric
				// value leaves isGroup false, because the empty catch swallows the parse error.
				if (StringUtils.isNotEmpty(pushInfoDto.link_url)) {
					Uri url = Uri.parse(pushInfoDto.link_url);
					String param = url.getQueryParameter("isgroup");
					try {
						if (StringUtils.isNotEmpty(param) && Integer.parseInt(param) == 1) {
							isGroup = true;
						}
					} catch (NumberFormatException e) {
					}
				}
				ChatMsgActivity.startChat(context, Intent.FLAG_ACTIVITY_NEW_TASK, pushInfoDto.fuid, isGroup, null, null, "8");
			} else {
				// Fallback for payloads with no jump flag, no type 2 and no positive fuid: a
				// non-empty link goes to the URL handler, otherwise the home screen opens.
				if (StringUtils.isNotEmpty(pushInfoDto.link_url)) {
					// 尝试跳转到 link_url
					Uri url = Uri.parse(pushInfoDto.link_url);
					SameUrlHandler.INSTANCE.handleUrl(context, url, false);					
				} else {
					Intent i = new Intent(context, NewHomepageActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(i);
				}
			}
		}

		/**
		 * Only positive types are recorded and trigger a badge refresh. Types 2 and 14 are stored
		 * as love notifications. Any other positive type is treated as a message whose link's last
		 * path segment is the peer uid; for example, a link ending in /12345?isgroup=1 maps uid
		 * 12345, as a group, to its catalog id. If parsing fails, for instance on a non-numeric
		 * uid, the failure is logged and nothing is stored, but the badge still refreshes.
		 */
		public void onNotificationArrived(Context context, int notifyId, PushInfoDto pushInfoDto) {
			Logger.logDebug(TAG, "onNotificationArrived: " + GsonUtil.getGson().toJson(pushInfoDto));
			if (pushInfoDto == null) {
				return;
			}
			
			int type = pushInfoDto.type;
			if (type > 0) {
				if (type == 2 || type == 14) {
					PushNotification.createLovePushNotification(notifyId);
				} else {
					try {
						Uri url = Uri.parse(pushInfoDto.link_url);
						String fuid = url.getLastPathSegment();
						if (StringUtils.isNotEmpty(fuid)) {
							String isgroup = url.getQueryParameter("isgroup");
							boolean isGroup = false;
							if (StringUtils.isNotEmpty(isgroup)) {
								isGroup = (Integer.parseInt(isgroup) == 1);
							}
							String cid = CatalogManager.INSTANCE.getCatalogIdByUid(Long.valueOf(fuid), isGroup);
							PushNotification.createMessagePushNotification(notifyId, cid);
						}
					} catch (Exception e) {
						Logger.logInfo(TAG, "parse notification link error: " + e.toString());
					}
				}

				BadgeManager.refresh();
			}
		}
	}

	/**
	 * JPush backend. alias holds the alias last confirmed by an SDK callback and decides whether
	 * unbinding does anything.
	 */
	public static class JPushHandler extends PushHandler {

		public static final String TAG = "a1$b";
		public String alias;
		public static JPushHandler INSTANCE = new JPushHandler();

		public static JPushHandler getInstance() {
			return INSTANCE;
		}

		@Override
		public void clearNotification(Context context, int notifyId) {
			JPushInterface.clearNotificationById(context, notifyId);
		}

		@Override
		public void setNotificationFlags(Context context, int flags) {
			// Every notification built this way gets auto-cancel, while the flags argument
			// supplies the notification defaults bits.
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
			builder.notificationDefaults = flags;
			JPushInterface.setDefaultPushNotificationBuilder(builder);
		}

		@Override
		public void init(Context context) {
			JPushInterface.init(context);
		}

		@Override
		public void bindAlias(Context context) {
			bindUserAlias(context);
		}

		@Override
		public void unbindAlias(Context context) {
			unbindUserAlias(context);
		}
		
		@Override
		public void resumePush(Context context) {
			JPushInterface.resumePush(context);
		}

		/**
		 * Uses the user id string as the alias only when a user is logged in and the registration
		 * id is already available; otherwise it skips silently and a later call must retry. The
		 * alias field is updated asynchronously in the callback, and only on response code 0.
		 */
		public final boolean bindUserAlias(Context context) {
			if (AccountManager.isLoggedIn() && StringUtils.isNotEmpty(JPushInterface.getRegistrationID(context))) { // 获取registrationId需要一点时间，如果未获得，跳过即可
				JPushInterface.setAlias(context, AccountManager.getInstance().getUserIdString(), new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
						if (responseCode == 0) {
							setAliasValue(JPushHandler.this, alias);
						} else {
							Logger.logInfo(TAG, "set alias failed: " + responseCode);
						}
					}
				});
			}

			return false;
		}

		/**
		 * Clears the alias by setting an empty one, and only when a previous bind was confirmed.
		 * On success the field becomes empty, so a second call does nothing.
		 */
		public final void unbindUserAlias(Context context) {
			if (StringUtils.isNotEmpty(alias)) {
				JPushInterface.setAlias(context, "", new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
						if (responseCode == 0) {
							setAliasValue(JPushHandler.this, "");
						} else {
							Logger.logInfo(TAG, "set alias failed: " + responseCode);
						}
					}
				});
			}
		}
		
		public static void setAliasValue(JPushHandler handler, String newAlias) {
			handler.alias = newAlias;
		}
	}

	/**
	 * MiPush backend. Its alias and accept-time window are filled in from command results in
	 * onMessageCommand, not when the calls are made.
	 */
	public static class MiPushHandler extends PushHandler {

		public static final String TAG = "a1$c";
		public String alias;

		public String acceptTimeStart;
		public String acceptTimeEnd;

		public static MiPushHandler INSTANCE = new MiPushHandler();

		public static MiPushHandler getInstance() {
			return INSTANCE;
		}

		@Override
		public void clearNotification(Context context, int notifyId) {
			MiPushClient.clearNotification(context, notifyId);
		}

		@Override
		public void setNotificationFlags(Context context, int flags) {
			MiPushClient.setLocalNotificationType(context, flags);
		}

		@Override
		public void init(Context context) {
			if (isMainProcess(context)) { // 只在主进程里注册
				MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			}
		}

		@Override
		public void bindAlias(Context context) {
			bindUserAlias(context);
		}
		
		@Override
		public void unbindAlias(Context context) {
			unbindUserAlias(context);
		}
		
		@Override
		public void resumePush(Context context) {
			MiPushClient.resumePush(context, null);
		}

		/**
		 * Binding needs a registration id. When there is none, the call only logs, and a
		 * successful register command result calls this method again later. setAlias is passed no
		 * category, and its outcome comes back through onMessageCommand.
		 */
		public final boolean bindUserAlias(Context context) {
			if (AccountManager.isLoggedIn() && StringUtils.isNotEmpty(MiPushClient.getRegId(context)) // mipushClient 注册成功
			) {
				// 对成功 register 后, 跟进行 bind alias成功
				Logger.logInfo(TAG, "setUserIdAlias " + AccountManager.getInstance().getUserIdString());
				MiPushClient.setAlias(context, AccountManager.getInstance().getUserIdString(), null);
			} else {
				Logger.logInfo(TAG, "Do not setUserIdAlias. MiPushRegId: " + MiPushClient.getRegId(context));
			}

			return false;
		}
		
		/**
		 * Unsets only a known alias; that alias is recorded from a successful set-alias command
		 * result.
		 */
		public final void unbindUserAlias(Context context) {
			if (StringUtils.isNotEmpty(alias)) {
				MiPushClient.unsetAlias(context, alias, null);
			}
		}

		// 获取 MIPushClient 推送结果的回调
		public void onMessageCommand(Context context, MiPushCommandMessage message) {
			// The first and second command arguments are read as null when absent, and state
			// changes only on result code 0. A successful register triggers the alias bind that
			// may have been skipped before registration finished.
			String command = message.getCommand();
			Logger.logInfo(TAG, "got xmmessage cmmand: " + command);
			List<String> arguments = message.getCommandArguments();
			String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
			String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
			
			if ("register".equals(command)) { // 注册MIPush的结果
				if (message.getResultCode() == 0L) {
					bindUserAlias(context);
				}
			} else if ("set-alias".equals(command)) { // 设置别名
				if (message.getResultCode() == 0L) {
					alias = cmdArg1;
				}
			} else if ("unset-alias".equals(command)) { // 取消别名
				if (message.getResultCode() == 0L) {
					alias = cmdArg1;
				}
			} else if ("subscribe-topic".equals(command)) { // 订阅topic
				message.getResultCode();
			} else if ("unsubscibe-topic".equals(command)) { // 取消订阅topic
				message.getResultCode();
			} else if ("accept-time".equals(command)) { // 设置接收消息的时间
				// For accept-time, the two arguments are the start and end of the window, stored
				// as the SDK returned them.
				if (message.getResultCode() == 0L) {
					acceptTimeStart = cmdArg1;
					acceptTimeEnd = cmdArg2;
				}
			}
		}

		/**
		 * Returns true only when the running-process list has an entry with this pid whose name
		 * equals the package name, which is the default name of an app's main process. A null or
		 * empty list yields false, so init then skips registration. The list is fetched through a
		 * privacy proxy rather than directly from ActivityManager.
		 */
		public final boolean isMainProcess(Context context) {
			ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
			List<ActivityManager.RunningAppProcessInfo> processInfos = PrivacyProxyCall.Proxy.getRunningAppProcesses(am);
			String myProcessName = context.getPackageName();
			boolean isMyProcess = false;
			int myPid = android.os.Process.myPid();
			if (processInfos != null && processInfos.size() > 0) {
				for (ActivityManager.RunningAppProcessInfo pi : processInfos) {
					if (pi.pid == myPid && myProcessName.equals(pi.processName)) {
						isMyProcess = true;
						break;
					}
				}
			}

			return isMyProcess;
		}
	}
	
	/**
	 * The backend is chosen on every call from the configured push type, so all callers get the
	 * same backend while that setting stays the same. The push type must be non-null for the
	 * comparison.
	 */
	public static PushHandler getPushHandler() {
		if (UpdateHelper.getPushType().equals("mi2-uid")) {
			return MiPushHandler.getInstance();
		} else {
			return JPushHandler.getInstance();
		}
	}
	
	/**
	 * Only Errors, such as linkage errors from the SDK, are caught and reported. Exceptions still
	 * propagate to the caller.
	 */
	public static void init(Context context) {
		try {
			getPushHandler().init(context);
		} catch (Error e) {
			Logger.reportError(TAG, "error init push", e);
		}
	}

	/**
	 * Returns null for empty input or malformed JSON and logs the parse failure. The input is
	 * trimmed first so that surrounding whitespace does not break parsing.
	 */
	public static PushInfoDto parsePushInfo(String pushInfoJson) {
		PushInfoDto pushInfo = null;
		
		if (StringUtils.isNotEmpty(pushInfoJson)) {
			try {
				pushInfo = GsonUtil.getGson().fromJson(pushInfoJson.trim(), PushInfoDto.class);
			} catch (Exception e) {
				Logger.logError(TAG, "onReceive(), gson exception: " + e.getMessage());
			}
		}
		
		return pushInfo;
	}
}
