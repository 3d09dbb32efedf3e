/*
 * Keeps the IM connection and the local chat store in step for the signed-in user, as a started
 * Android service that does not accept binding. onCreate hooks the IM client's incoming-message
 * callback, and when someone is logged in it schedules the heartbeat, connects and syncs contacts.
 * Each later non-null start intent reconnects and then runs the command named by its "cmd" extra.
 * Incoming and sent messages are merged into the ChatMessage table, and then a coalesced chat-list
 * reload and ChatServiceEvent updates go out on the default EventBus. Sync state lives in
 * SharedPreferences flags and in noticeSyncing, and clearService can wipe the stored chat data
 * before disconnecting.
 */
package com.qualavan.android.service.socket;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ToastUtils;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatMsgListDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.db.Common;
import com.qualavan.android.db.PushNotification;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.base.http.HttpError;
import com.qualavan.im.IMApi;
import com.qualavan.im.business.CatalogManager;
import com.qualavan.im.business.CatalogStickerManager;
import com.qualavan.im.business.IChatClient;
import com.qualavan.im.business.MessageCallBack;
import com.qualavan.im.business.MessageManager;
import com.qualavan.im.data.MsgContentFactory;
import com.qualavan.im.event.DelMessageEvent;
import com.qualavan.im.event.RevokeMessageEvent;
import com.qualavan.im.listener.IMMessageListener;
import com.qualavan.im.listener.IMRevokeListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.share.AnalyticsUtils;
import app.share.FileCacheManager;
import app.share.FileUtils;
import app.share.GsonUtil;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;
import app.share.PreferencesUtils;
import app.share.PushManager;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.ChatMsgProgressEvent;
import event.MessageEvent;
import com.qualavan.android.service.socket.NetworkChangeEvent;
import event.NoticeSyncEvent;
import event.NoticeSyncType;
import event.ReadStatusHelper;
import common.AppContext;
import logging.AppLog;

/**
 * 后台聊天(socket)服务
 */
public class ChatService extends Service {
    public static final String TAG = "ChatService";

    public final boolean debugMode = false;
    public final boolean autoReconnect = false;
    public final boolean pendingSync = false;
    /**
     * Taken from IMApi in onCreate; every command and callback in this service goes through it, so
     * nothing here may use it before onCreate runs.
     */
    public IChatClient imClient;

    // 防止重复本地请求通告消息全量同步，直到请求结束
    public boolean noticeSyncing = false;

    /**
     * Posted on mainHandler 20 seconds after creation or sign-in, and removed on sign-out and in
     * clearService; its run does not repost it, so each posting fires once.
     */
    public HeartbeatTask heartbeatTask;
    /**
     * Created in onCreate; syncCatalogs starts it with an empty listener.
     */
    public UnreceiveMsgTask unreceiveMsgTask;
    /**
     * Bound to this service; it carries the notice list request and the photo and audio uploads.
     */
    public final HttpAPI.HttpAPIShortcuts httpApi = new HttpAPI.HttpAPIShortcuts(this);

    /**
     * Created on the thread that constructs the service, which for an Android service is the main
     * thread, so the heartbeat runs there.
     */
    public final Handler mainHandler = new Handler();

    public boolean networkChanged = true;


    public static class HeartbeatTask implements Runnable {

        /**
         * Held weakly so a pending posting does not keep a destroyed service reachable.
         */
        public final WeakReference<ChatService> serviceRef;

        public HeartbeatTask(ChatService chatService) {
            serviceRef = new WeakReference<ChatService>(chatService);
        }

        @Override
        public void run() {
            Logger.logInfo(TAG, "检查socket连接或者发送心跳");
        }
    }

    public ChatService() {
    }

    @Override
    public void onCreate() {
        Logger.logDebug(TAG, "onCreate");
        imClient = IMApi.getApi().getImClient();
        // The callback is set before anything can connect, so messages that arrive right after
        // connectSocket still reach handleNewMessage.
        imClient.setMessageCallBack(new MessageCallBack() {
            @Override
            public void onRecvNewMessage(ChatMessageEntity newMessage) {
                handleNewMessage(newMessage);
            }
        });


        heartbeatTask = new HeartbeatTask(this);
        networkChanged = true;
        unreceiveMsgTask = new UnreceiveMsgTask();
        // Registering lets the onEventMainThread subscribers receive login, network and message
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        if (LocalUserInfoUtils.isLoggedIn()) {
            // Removing before posting keeps at most one heartbeat pending, 20000 ms (20 s) out.
            mainHandler.removeCallbacks(heartbeatTask);
            mainHandler.postDelayed(heartbeatTask, 20000L);
            connectSocket();
            // Not forced, so it is skipped when the stored synced-all-contacts flag is already
            // true.
            syncAllContacts(false);
        } else {
            mainHandler.removeCallbacks(heartbeatTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the heartbeat and disconnects, but keeps stored data because clearData is false.
        clearService(false);
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginEvent event) {
        UserLoginEvent.LoginState state = event.state;
        if (state == UserLoginEvent.LoginState.USER_LOGIN_IN) {
            // 登录成功
            Logger.logDebug(TAG, "user login in");
            if (mainHandler != null && heartbeatTask != null) {
                mainHandler.removeCallbacks(heartbeatTask);
                mainHandler.postDelayed(heartbeatTask, 20000L);
            }
            // Forced, so a sign-in refetches contacts even when the stored flag is already true.
            syncAllContacts(true);
        } else if (state == UserLoginEvent.LoginState.USER_LOGIN_OUT) {
            // 退出登录
            Logger.logDebug(TAG, "user login out");
            if (mainHandler != null && heartbeatTask != null) {
                // Only the heartbeat is cancelled here; the socket and the stored data are left as
                // they are.
                mainHandler.removeCallbacks(heartbeatTask);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts a sticky service with a null intent; that case only keeps the
        // service alive and does not connect.
        if (intent == null) {
            return START_STICKY;
        }

        // Every non-null intent reconnects first, even one without a cmd; connectSocket returns
        // early when nobody is signed in.
        connectSocket();

        final String cmd = intent.getStringExtra("cmd");
        if (cmd == null) {
            return START_STICKY;
        }

        // Missing extras fall back to null, 0 and false; each command reads only the ones it
        // needs, for example MarkMessageRead uses tuid and group.
        final String contactId = intent.getStringExtra("contactId");
        final long cid = intent.getLongExtra("cid", 0L);
        final long tuid = intent.getLongExtra("tuid", 0L);
        final String type = intent.getStringExtra("type");
        final boolean group = intent.getBooleanExtra("group", false);

        switch (cmd) {
            case "LoadMoreContact":
                CatalogManager.INSTANCE.loadMore();
                break;

            // RefreshContact and SyncUnreadMsg both run the same catalog sync.
            case "RefreshContact":
                syncCatalogs();
                break;

            case "SyncUnreadMsg":
                syncCatalogs();
                break;

            case "sync_notice_msg": {
                // mid is the paging cursor; null or empty fetches the first page.
                String mid = intent.getStringExtra("mid");
                syncNoticeMsg(mid);
                break;
            }
            case "SyncMessageHistory": {
                String lastMid = intent.getStringExtra("lastMid");
                AppLog.debug("tim----lastMid ====", lastMid);
                syncHistory(tuid, group, lastMid);
                break;
            }

            case "SyncAllContacts":
                syncAllContacts(true);
                break;

            case "MarkMessageRead":
                markRead(tuid, group);
                break;

            case "MarkNoticeRead":
                markNoticeRead();
                break;

            case "Notice":
                sendNoticeMsg(MsgContentFactory.createNoticeMsg(tuid, type));
                break;

            case "StopService": {
                // With clearData true the local chat tables are wiped before the disconnect, and
                // then the service stops itself.
                boolean clearData = intent.getBooleanExtra("clearData", false);
                clearService(clearData);
                stopSelf();
                break;
            }

            // 发送消息
            case "SendMessage": {
                // seq is the client-side key of a stored message; newChat defaults to true when
                // the extra is absent.
                String seq = intent.getStringExtra("seq");
                boolean newChat = intent.getBooleanExtra("newChat", true);
                resendMessage(seq, newChat);
                break;
            }
            case "revoke_msg": {
                final String mid = intent.getStringExtra("mid");
                // Success broadcasts the revoked entity on the IM event bus; failure only shows
                // the server's error text.
                imClient.revokeMessage(tuid, mid, new IMRevokeListener() {
                    @Override
                    public void onSuccess(ChatMessageEntity entity) {
                        IMApi.getApi().getImEventBus().post(new RevokeMessageEvent(entity, 0, null));
                    }

                    @Override
                    public void onError(ChatMessageEntity entity, int code, String error) {
                        ToastUtils2.show(AppContext.getContext(), error);

                    }
                });
                break;
            }
            case "del_msg": {
                final String mid = intent.getStringExtra("mid");
                // Without a mid there is nothing to delete, so the command is dropped without
                // feedback.
                if (mid != null) {
                    imClient.delMessage(tuid, mid, new IMMessageListener() {
                        @Override
                        public void onSuccess(String msgId) {
                            IMApi.getApi().getImEventBus().post(new DelMessageEvent(msgId, tuid, 0, null));
                        }

                        @Override
                        public void onError(String msgId, int code, String error) {
                            // A failure with a known id still posts DelMessageEvent, so listeners
                            // drop the message locally even when the server call fails.
                            if (msgId == null) {
                                return;
                            }
                            IMApi.getApi().getImEventBus().post(new DelMessageEvent(msgId, tuid, 0, null));

                        }

                        @Override
                        public void onProgress(String msgId, int progress) {

                        }
                    });
                }
                break;
            }
            case "EnterChannel":
                // Enter and leave send the same channel message for cid; only the third argument,
                // the tag, tells them apart.
                imClient.sendMessage(MsgContentFactory.createChannelMsg(cid), true, "EnterChannel");
                break;
            case "LeaveChannel":
                imClient.sendMessage(MsgContentFactory.createChannelMsg(cid), true, "LeaveChannel");
                break;
            default:
                break;
        }
        // START_STICKY asks the system to recreate the service after it is killed, which produces
        // the null-intent case handled above.
        return Service.START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns no interface.
        return null;
    }

    /**
     * 连接 websocket
     */
    public final void connectSocket() {
        if (!LocalUserInfoUtils.isLoggedIn()) {
            Logger.logInfo(TAG, "user not login");
            return;
        }
        imClient.connect(LocalUserInfoUtils.getCurrentUserId());
    }

    public final void syncAllContacts(boolean force) {
        Logger.logDebug(TAG, "syncAllContacts :" + force);
        // Returns early only when the flag is already true and force is false; forced calls always
        // resync.
        if (isAllContactsSynced() && !force) {
            return;
        }
        ChatContactManager.getInstance().onSyncEvent(new SocketWorker.Listener() {
            @Override
            public void onStart() {
                ContactSyncEvent event = new ContactSyncEvent(ContactSyncEvent.Action2.SYNC_START);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onEnd(boolean success) {
                Logger.logDebug(TAG, "onEnd:" + success);
                // Only success sets the flag, so after a failed run later non-forced calls try
                // again.
                if (success) {
                    setSyncedAllContacts(true);
                }

                ContactSyncEvent.Action2 action = success
                        ? ContactSyncEvent.Action2.SYNC_SUCCESED
                        : ContactSyncEvent.Action2.SYNC_FAILED;
                EventBus.getDefault().post(new ContactSyncEvent(action));
            }
        });
    }


    public final void syncCatalogs() {
        Logger.logDebug(TAG, "syncCatalogs");
        // Sticker catalogs are checked before the unreceived-message task starts.
        CatalogStickerManager.INSTANCE.checkSync();
        // start returns at once while the task is already running, so repeated refresh commands
        // do not stack.
        unreceiveMsgTask.start(new SocketWorker.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(boolean success) {

            }
        });
    }

    /**
     * 同步通告全量消息
     */
    public final void syncNoticeMsg(final String mid) {
        Logger.logDebug(TAG, "syncNoticeMsg:" + mid);
        // noticeSyncing stays true until onDone, so a request made while one is in flight is
        // dropped, not queued.
        if (noticeSyncing) {
            return;
        }
        noticeSyncing = true;
        String url;
        // Pages hold 40 entries: with mid "m1" the request asks for next_mid=m1, the page after
        // that message.
        if (StringUtils.isNotEmpty(mid)) {
            url = String.format(":im-xs:/imnotice/list?limit=40&next_mid=%s", mid);
        } else {
            url = ":im-xs:/imnotice/list?limit=40";
        }
        httpApi.getDTO(url, ChatMsgListDto.class, new HttpAPI.Listener<ChatMsgListDto>() {
            @Override
            public void onSuccess(ChatMsgListDto chatMsgListDto, String msg) {
                // An empty or missing result list saves nothing and posts no success event;
                // SYNC_DONE still follows from onDone.
                if (chatMsgListDto != null && chatMsgListDto.results != null && chatMsgListDto.results.size() > 0) {
                    String lastNoticeMsgId = null;
                    //save data
                    for (ChatMessage.ChatMessageDto chatMsg : chatMsgListDto.results) {
                        ChatMessageEntity entity = chatMsg.toEntity(-1);
                        // Broadcast notices are addressed to the signed-in user before their
                        // catalog id is set.
                        if (entity.isBroadcast()) {
                            entity.tuid = LocalUserInfoUtils.getInstance().getUserId();
                        }
                        // Overwritten on each pass, so it ends as the mid of the last result,
                        // which can be sent back as the mid of the next sync_notice_msg.
                        lastNoticeMsgId = entity.getMid();
                        entity.is_notice = true;
                        entity.initCatalogId();
                        ChatMessage.insertOrReplace(entity);
                    }
                    //callback
                    EventBus.getDefault().post(new NoticeSyncEvent(NoticeSyncType.SYNC_SUCCESED)
                            .setTotal(chatMsgListDto.total)
                            .setLastMid(lastNoticeMsgId));
                }
            }

            @Override
            public void onDone() {
                super.onDone();
                EventBus.getDefault().post(new NoticeSyncEvent(NoticeSyncType.SYNC_DONE));
                // Cleared after SYNC_DONE is posted, which reopens the guard for the next page.
                noticeSyncing = false;
            }
        });
    }

    public final void syncHistory(final long tuid, boolean group, String lastMid) {
        // group is not passed on; history is fetched by tuid and the lastMid cursor alone.
        MessageManager.syncHistory(tuid, lastMid);
    }

    public final void clearService(boolean clearData) {
        Logger.logDebug(TAG, "clearService");
        mainHandler.removeCallbacks(heartbeatTask);

        if (clearData) {
            // The finally block resets the sticker cache and the three stored sync flags even if a
            // table wipe throws, so the next sign-in fetches contacts again.
            try {
                imClient.clearData();
                Common.deleteAll(ChatContact.class);
                Common.deleteAll(PushNotification.class);
                ChatMessage.deleteAll();
            } finally {
                CatalogStickerManager.INSTANCE.clear();
                setContactBookFetched(false);
                setFirstPageContactFetched(false);
                setSyncedAllContacts(false);
            }
        }

        // Runs whether or not data was cleared.
        imClient.disconnect();
    }

    /**
     * 关闭聊天消息提醒
     */
    public final void markNoticeRead() {
        Logger.logDebug(TAG, "markNoticeRead");
        // When no notice is unread there is nothing to clear, and notifications are left as they
        // are.
        if (ChatMessage.getNoticeUnreadCount() <= 0) {
            return;
        }

        ChatMessage.clearNoticeUnreadMessage();
        // Rows whose love column is above zero are the ones cleared here; each is removed from the
        // notification tray and then deleted from the table.
        List<PushNotification> pushNotifications = new Select().from(PushNotification.class)
                .where("love > 0").execute();
        for (PushNotification pushNotification : pushNotifications) {
            PushManager.getPushHandler().clearNotification(this, pushNotification.notificationId);
            pushNotification.delete();
        }
    }

    /**
     * 关闭联系人的聊天消息提醒
     */
    public final void markRead(long targetId, boolean group) {
        Logger.logDebug(TAG, String.format("markRead:%d , %b", targetId, group));
        if (group) {
            ReadStatusHelper.markGroupRead();
        } else {
            ReadStatusHelper.markUserRead(this, targetId);
        }

        // The target and group flag map to one chat-list entry; the message store, the catalog
        // manager and the notification rows are all cleared under that same id.
        String catalogId = CatalogManager.INSTANCE.getCatalogIdByUid(targetId, group);
        Logger.logInfo(TAG, "设置 " + catalogId + " 都为已读");
        ChatMessage.clearUnreadMessageByCatalog(catalogId);
        CatalogManager.INSTANCE.clearUnread(catalogId);
        ChatServiceEvent.postUpdateCatalog(catalogId);
        List<PushNotification> pushNotifications = new Select().from(PushNotification.class)
                .where("catalog_id = ?", catalogId).execute();
        for (PushNotification pushNotification : pushNotifications) {
            PushManager.getPushHandler().clearNotification(this, pushNotification.notificationId);
            pushNotification.delete();
        }
    }

    public final void sendNoticeMsg(String msg) {
        imClient.sendMessage(msg, true, null);
    }

    public final void resendMessage(String seq, boolean newChat) {
        ChatMessageEntity entity = ChatMessage.getBySeq(seq);
        // An unknown seq is only recorded for analytics; no error event or status is posted.
        if (entity == null) {
            //埋点
            AnalyticsUtils.trackSendMsgFail("failed", String.format("fail_local_code%s", "msg is null"));
            return;
        }
        // A picture or voice kept on this device travels as a link: it is uploaded first, and the
        // message is sent once its media names the uploaded file.
        if (entity.needUploadPhoto() || entity.needUploadAudio()) {
            uploadMediaThenSend(entity, newChat);
            return;
        }
        sendMessageToServer(entity);
    }

    private void uploadMediaThenSend(final ChatMessageEntity entity, final boolean newChat) {
        // Decided once before the upload so the callback writes the url into the field that was
        // uploaded; a photo wins when both need uploading.
        final boolean photo = entity.needUploadPhoto();
        HttpAPI.Listener<UploadResultDto> listener = new HttpAPI.Listener<UploadResultDto>() {
            @Override
            public void onSuccess(UploadResultDto result, String message) {
                if (photo) {
                    entity.media.photo = result.url;
                } else {
                    entity.media.audio = result.url;
                }
                // Saved before resending because resendMessage reloads the row by seq rather than
                // using this object.
                ChatMessage.insertOrReplace(entity);
                resendMessage(entity.seq, newChat);
            }

            @Override
            public void onFail(HttpError error) {
                // An upload failure goes through the same error path as a send failure, keyed by
                // the message's mid.
                onSendMessageError(entity.getMid(), error.code, error.message);
            }
        };
        if (photo) {
            // The picture file comes from the disk cache by its key; audio comes from the recorded
            // amr path.
            httpApi.uploadPhoto(FileCacheManager.getDiskCache().get(entity.local_pic_key), listener);
        } else {
            httpApi.uploadAudio(new File(entity.local_amr_path), listener);
        }
    }

    public final void sendMessageToServer(ChatMessageEntity entity) {
        imClient.sendMessage(entity, new IMMessageListener() {
            @Override
            public void onSuccess(String msgId) {
                // The server reports only an id, so the stored row is fetched by that mid; an
                // unknown id ends the callback here.
                ChatMessageEntity messageEntity = ChatMessage.getByMid(msgId);

                if (messageEntity == null) {
                    return;
                }
                onSendMessageSuccess(messageEntity, messageEntity.seq);
            }

            @Override
            public void onError(final String msgId, final int errorCode, final String error) {


                onSendMessageError(msgId, errorCode, error);
            }

            @Override
            public void onProgress(String msgId, int progress) {
                onSendMessageProgress(msgId, progress);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkChangeEvent event) {

        Logger.logDebug(TAG, "Network change, current socket status: "
                + imClient.isConnected() + " socket address: ");

        // Only the flag is recorded; no reconnect is started here.
        networkChanged = true;
    }

    public final void setContactBookFetched(boolean done) {
        SharedPreferences.Editor editor = PreferencesUtils.getPreferences(SameApplication.instance).edit();
        editor.putBoolean("key_contact_book_fetched", done);
        // commit writes synchronously and reports failure; apply is the fallback, which writes
        // asynchronously.
        if (!editor.commit()) {
            editor.apply();
        }
    }

    public final void setFirstPageContactFetched(boolean done) {
        SharedPreferences.Editor editor = PreferencesUtils.getPreferences(SameApplication.instance).edit();
        editor.putBoolean("key_first_page_contact_fetched", done);
        if (!editor.commit()) {
            editor.apply();
        }
    }

    /**
     * Any MessageEvent posted on the main bus reaches this subscriber and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
    }

    public final void handleNewMessage(ChatMessageEntity newMessage) {
        if (newMessage == null) {
            return;
        }
        // Every incoming message is stored unread and unplayed.
        newMessage.setIsUnread(1);
        newMessage.isPlayed = 0;

        // 放入本地数据库
        boolean isCreateNew = false;
        // null means a new row was inserted; otherwise the stored message merged with the new data
        // is returned and used from here on.
        ChatMessageEntity upped = mergeSaveMessage(newMessage);
        if (upped == null) {
            upped = newMessage;
            isCreateNew = true;
        }
        // 联系人界面需要更新
        updateCatalog(upped.getCatalogId(), upped, true, true);
        // 标记已收到
        List<ChatMessageEntity> messages = new ArrayList<>();
        messages.add(upped);
        // New and merged messages alike are acknowledged as received, one entity per call.
        UnreceiveMsgTask.markEntitiesReceived(messages, null);

        // Only new messages trigger media preloading and CREATE_MESSAGE; merged ones post
        // UPDATE_MESSAGE.
        if (isCreateNew) {
            // 预下载媒体资源
            predownloadMedia(upped);
            Logger.logDebug(TAG, "onEventMainThread MESSAGE:createNew");
            postMessageEvent(ChatServiceEvent.ChatServiceEventType.CREATE_MESSAGE, upped);
        } else {
            Logger.logDebug(TAG, "onEventMainThread MESSAGE:update one");
            postMessageEvent(ChatServiceEvent.ChatServiceEventType.UPDATE_MESSAGE, upped);
        }
    }

    /** The chat list's reload, posted once for messages stored together (as after a sign-in). */
    private static final Handler catalogHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks can find and drop a reload that is still
     * pending.
     */
    private static final Runnable syncCatalogs = CatalogManager::syncCatalogs;

    public static void updateCatalog(String catalog, ChatMessageEntity newMessage, boolean updateRead, boolean updateUnread) {
        Logger.logInfo(TAG, "updateCatalogMsg : " + catalog + " newMessage: " + newMessage.getMid());
        // Remove then post: ten messages stored in one main-thread pass leave a single pending
        // reload, not ten, and the reload covers all catalogs whatever the arguments.
        catalogHandler.removeCallbacks(syncCatalogs);
        catalogHandler.post(syncCatalogs);
    }

    public void predownloadMedia(ChatMessageEntity message) {
        // No media, or a local picture key already set, means there is nothing to fetch.
        if (message.media == null || StringUtils.isNotEmpty(message.local_pic_key)) {
            return;
        }
        // Chatroom messages are never preloaded.
        if (message.isChatroom()) {
            return;
        }
        String url = message.getUILKey();
        // Only urls that ImageUtils.isSameSourceUrl accepts are preloaded; others are logged and
        // skipped.
        if (StringUtils.isNotEmpty(url) && ImageUtils.isSameSourceUrl(url)) {
            FileCacheManager.ImagePreloader.getInstance().preload(url);
        } else {
            Logger.logInfo(TAG, "Do not predownload " + url);
        }
    }

    public final void postMessageEvent(ChatServiceEvent.ChatServiceEventType type, ChatMessageEntity message) {
        ChatServiceEvent event = new ChatServiceEvent(type);
        event.message = message;
        EventBus.getDefault().post(event);
    }

    /**
     * Static so the sync listener can call it; isAllContactsSynced reads the same key back.
     */
    public static void setSyncedAllContacts(boolean synced) {
        Logger.logDebug(TAG, "setSyncedAllContacts:" + synced);
        SharedPreferences.Editor editor = PreferencesUtils.getPreferences(SameApplication.instance).edit();
        editor.putBoolean("key_is_synced_all_contact", synced);
        if (!editor.commit()) {
            editor.apply();
        }
    }


    /*
     *  发送消息成功
     *
     *  @msg:      发送成功后的消息体
     *  @clientMsg:之前本地客户端消息
     * */
    public final void onSendMessageSuccess(ChatMessageEntity msg, String clientMsg) {
        Logger.logDebug(TAG, String.format("onSendMessageSuccess : seq:%s , msg:%s",
                clientMsg == null ? "null" : clientMsg, GsonUtil.getGson().toJson(msg)));
        // clientMsg is the seq of the local row; a server reply without a service id leaves that
        // row untouched.
        ChatMessageEntity localChat = ChatMessage.getBySeq(clientMsg);
        if (localChat == null || !msg.hasServiceID()) {
            return;
        }

        // The local row takes the server mid and flags and is stored as read, since it was sent
        // from here.
        localChat.setMid(msg.getMid());
        localChat.status = ChatMessage.MSG_SENT_SUCCESS;
        localChat.is_notice = msg.is_notice;
        localChat.is_active = msg.is_active;
        localChat.setIsUnread(0);
        ChatMessage.insertOrReplace(localChat);
        // 联系人界面需要更新
        updateCatalog(localChat.getCatalogId(), localChat, true, true);
        // 更新聊天界面
        postMessageEvent(ChatServiceEvent.ChatServiceEventType.UPDATE_MESSAGE, localChat);
        // Progress 100 marks completion for ChatMsgProgressEvent listeners.
        postSendStatus(ChatMessage.MSG_SENT_SUCCESS, clientMsg, 100);
        // The audio file is removed only after the success has been saved.
        deleteLocalAudio(localChat);
    }

    public final void deleteLocalAudio(ChatMessageEntity chatMessage) {
        // Audio rows keep a local amr file, deleted once the send succeeds.
        if (MsgType.TYPE_MSG_AUDIO == chatMessage.type) {
            FileUtils.deleteFile(chatMessage.local_amr_path);
        }
    }

    /*
     *  发送状态：0 成功、1 失败
     * */
    public final void postSendStatus(int status, String seq, int progress) {
        ChatMsgProgressEvent event = new ChatMsgProgressEvent(status, seq, progress);
        EventBus.getDefault().post(event);
    }

    public final void onSendMessageError(String clientMsg, int errorCode, String errorMsg) {
        Logger.logDebug(TAG, "onSendMessageError:" + clientMsg + ", errorCode:" + errorCode);
        switch (errorCode) {
            // Known server codes map to fixed texts; any other code shows the server text, or a
            // generic failure text when that is empty.
            case 7005:
                ToastUtils.showShort("上传文件不能超过100MB");
                break;
            case 80001:
                ToastUtils.showShort("发送失败：包含违禁词");
                break;
            case 120001:
                ToastUtils.showShort("你已屏蔽对方");
                break;
            case 120002:
                ToastUtils.showShort("对方已经屏蔽了你");
                break;
            case 120004:
                ToastUtils.showShort("当前账号已被禁言");
                break;
            case 120005:
                ToastUtils.showShort("对方账号已经注销");
                break;
            case 120006:
                ToastUtils.showShort("手机账号未绑定");
                break;
            case 121001:
                ToastUtils.showShort("对方已设置勿扰功能");
                break;
            default:
                ToastUtils.showShort(TextUtils.isEmpty(errorMsg) ? "发送失败" : errorMsg);
                break;
        }

        // 标记为失败
        ChatMessageEntity localChat = ChatMessage.getByMid(clientMsg);
        if (localChat == null) {
            return;
        }
        // Both the stored status and the in-memory copy are set, so the posted event matches the
        // table.
        ChatMessage.updateStatus(clientMsg, ChatMessage.MSG_SENT_FAILED);

        localChat.status = ChatMessage.MSG_SENT_FAILED;
        ChatServiceEvent event = new ChatServiceEvent(
                ChatServiceEvent.ChatServiceEventType.UPDATE_MESSAGE);
        event.message = localChat;
        // count carries the error code to subscribers of the update event.
        event.count = errorCode;
        EventBus.getDefault().post(event);

        // 发送服务状态
        postSendStatus(ChatMessage.MSG_SENT_FAILED, clientMsg, -1);
    }

    public final void onSendMessageProgress(String clientMsg, int progress) {
        Logger.logDebug(TAG, "onSendMessageProgress:" + clientMsg + ", progress:" + progress);

        ChatMessageEntity localChat = ChatMessage.getByMid(clientMsg);
        if (localChat == null) {
            Logger.logDebug(TAG, "onSendMessageProgress: localChat == null");
            return;
        }

        // Only the first progress report moves the row to sending and posts an update; later
        // reports return here, avoiding a table write and an event on every tick.
        if (localChat.status == ChatMessage.MSG_SENDING) {
            Logger.logDebug(TAG, "onSendMessageProgress: localChat is always sending");
            return;
        }

        ChatMessage.updateStatus(clientMsg, ChatMessage.MSG_SENDING);

        localChat.status = ChatMessage.MSG_SENDING;
        postMessageEvent(ChatServiceEvent.ChatServiceEventType.UPDATE_MESSAGE, localChat);
    }

    public static ChatMessageEntity mergeSaveMessage(ChatMessageEntity newMessage) {
        Logger.logDebug(TAG, "mergeSaveMessage");
        if (newMessage.isBroadcast()) {
            // Broadcasts are stored under the signed-in user, as in the notice sync.
            newMessage.tuid = LocalUserInfoUtils.getInstance().getUserId();
        }
        ChatMessageEntity oldMsg = ChatMessage.find(newMessage);
        if (oldMsg == null) { // 插入新数据
            // A missing time is filled with the current time in seconds, milliseconds divided by
            // 1000.
            if (newMessage.time == 0) {
                newMessage.time = System.currentTimeMillis() / 1000;
            }
            newMessage.initCatalogId();
            Logger.logDebug(TAG, "save message " + GsonUtil.getGson().toJson(newMessage));
            ChatMessage.insertOrReplace(newMessage);
            // null tells handleNewMessage that a new row was created.
            return null;
        } else {
            // 更新服务器传过来的数据到数据库
            return oldMsg.mergeMessageAndSave(newMessage);
        }
    }

    public static boolean isAllContactsSynced() {
        // false when the key was never written, or after clearService with clearData reset it.
        return PreferencesUtils.getPreferences(SameApplication.instance).getBoolean("key_is_synced_all_contact", false);
    }
}
