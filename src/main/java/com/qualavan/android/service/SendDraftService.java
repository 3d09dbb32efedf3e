/*
 * Runs a background service that keeps a queue of post drafts, mirrors that queue in a SQLite
 * table, and sends the drafts one at a time on a dedicated HandlerThread, broadcasting success,
 * failure and progress. Callers reach the worker through runWhenReady. If the worker is not ready,
 * it starts the service and parks tasks in pendingTasks; onCreate opens the database, builds the
 * handler, reloads saved drafts and then runs those tasks. The same handler carries small HTTP
 * calls (play counts, time zone, push token repair, batched view ids) and queues music downloads,
 * whose completion or error broadcasts come back to downloadReceiver. Shared state such as
 * draftQueue, pendingIds, the sending flag and ignoredRandomId is static, and queue access goes
 * through the single lock object.
 */
package com.qualavan.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelMusicInfoDto;
import com.qualavan.android.bean.LocalMusicDetailDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.db.DownloadInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.SameDownloadManager;
import com.qualavan.android.utils.StringUtils;

import storage.DatabaseHelper;
import com.qualavan.android.database.SameDBHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import app.share.AccountManager;
import app.share.AnalyticsUtils;
import app.share.Logger;
import app.share.ToastUtils2;
import app.share.UpdateHelper;
import com.qualavan.android.activity.PrefsHelper;

import app.util.StorageUtils2;

public class SendDraftService extends Service
{
    /**
     * Drafts in send order, and MSG_SEND_TASK only looks at the head. This is null until
     * initTaskQueue runs, so readers outside the handler check for null first. Each onCreate
     * replaces it with a fresh list loaded from the table.
     */
    public static LinkedList<PostDraftBean> draftQueue;

    /**
     * Message.what codes handled by the worker handler. MSG_REMOVE_TASK_RANDOMID_CUSTOMIZE is
     * instead compared against arg1 of a MSG_REMOVE_TASK message.
     */
    private static final int MSG_ADD_TASK = 1;
    private static final int MSG_SEND_TASK = 2;
    private static final int MSG_REMOVE_TASK = 3;
    private static final int MSG_REMOVE_TASK_RANDOMID_CUSTOMIZE = 21;

    private static final int MSG_RETRY_TASK = 4;
    private static final int MSG_SYNC_PLAYER_FREQUENCY = 11;
    private static final int MSG_SET_TIME_ZONE = 14;
    private static final int MSG_PLAY_MUSIC = 15;
    private static final int MSG_DOWNLOAD_MUSIC = 16;
    private static final int MSG_FCM_REPAIR = 17;

    /**
     * Counter of completed offline downloads, incremented in downloadReceiver.
     */
    private static final String KEY_OFFLINE_DOWNLOAD_NUM = "key_offline_download_num";
    /**
     * The prefix plus a download URL maps to the music id. It is written when the download is
     * queued and removed once its broadcast is resolved.
     */
    private static final String KEY_OFFLINE_PREFIX = "key_offline_prefix_";

    /**
     * Static so the static helpers can use the connection. Every onCreate closes the previous pair
     * before opening a new one.
     */
    public static DatabaseHelper dbHelper;
    public static SQLiteDatabase database;

    /**
     * Guards draftQueue. Queue code in the handler, getDrafts and clearDrafts takes this lock
     * before touching the list.
     */
    public static final Object lock = new Object();
    /**
     * Music ids waiting to be reported to /sense/view. They are cleared only after the server call
     * succeeds, so ids from a failed report are sent again with the next batch.
     */
    public static final Set<String> pendingIds = new HashSet<String>();

    /**
    *mHandler所在的线程
    */
    public static HandlerThread handlerThread;
    /**
     * True while a draft's doWork is in flight. MSG_SEND_TASK does nothing while it is set, which
     * keeps sends to one at a time, and onDone clears it.
     */
    public static boolean sending = false;
    /**
     * A draft whose random_id equals this value is dropped instead of sent when it reaches the
     * queue head. After that the field is reset to this same default.
     */
    public static String ignoredRandomId = "-2147483648";

    /**
     * Bound to this service instance; onDestroy cancels every request it started.
     */
    public HttpAPI.HttpAPIShortcuts httpApi = new HttpAPI.HttpAPIShortcuts(this);

    /**
     * Worker handler. It is null before the first successful onCreate and is reset to null when
     * the database cannot be opened, which makes runWhenReady keep queueing.
     */
    public static Handler handler;

    /**
     * Tasks waiting for the handler. The end of onCreate runs them in order and then empties the
     * list.
     */
    public static List<HandlerTask> pendingTasks = new ArrayList<HandlerTask>();

    /**
     * Both are loaded lazily, by resolveDownloadedMusic or by MSG_DOWNLOAD_MUSIC, whichever runs
     * first.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;

    /**
     * The readiness check covers a missing handler, a missing thread and a dead thread. When
     * ready, the task runs at once on the caller's thread and gets the handler so it can post
     * messages. Otherwise it is stored and runs at the end of onCreate.
     */
    public static void runWhenReady(final HandlerTask task) {

        if (null == handler
                || null == handlerThread
                || !handlerThread.isAlive()) {
            // A failed start is only printed. The task is still stored below and runs only once
            // some later start succeeds.
            try {
                SameApplication.instance.startService(new Intent(SameApplication.instance,
                        SendDraftService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != task) {
                pendingTasks.add(task);
            }

            return;
        }

        if (null != task) {
            task.onHandlerReady(handler);
        }
    }

    /**
     * With the database open, the queue is emptied under the lock and every row is deleted on the
     * caller's thread. Without it, the same two steps are deferred through runWhenReady.
     */
    public static void clearDrafts() {
        if (null != database) {
            synchronized (getLock()) {
                if (null != draftQueue) {
                    draftQueue.clear();
                }
            }
            database.delete(TABLE_NAME_DRAFT, null, null);
        } else {
            runWhenReady(new HandlerTask() {
                @Override
                public void onHandlerReady(Handler handler) {
                    synchronized (getLock()) {
                        if (null != draftQueue) {
                            draftQueue.clear();
                        }
                    }
                    if (null != getDatabase()) {
                        getDatabase().delete(TABLE_NAME_DRAFT, null, null);
                    }
                }
            });
        }
    }

    /**
     * A null type or key acts as a wildcard. For example, getDrafts("x", null) returns every draft
     * of type "x" whatever its key. The returned list is a new snapshot that can be iterated
     * without the lock, but its elements are the same bean objects held in the queue.
     */
    public static List<PostDraftBean> getDrafts(String type, String key) {
        List<PostDraftBean> drafts = new ArrayList<PostDraftBean>();

        synchronized (getLock()) {
            if (null != draftQueue) {
                for (PostDraftBean draft : draftQueue) {
                    if ((null == type || (type.equals(draft.type)))
                            && (null == key || (key.equals(draft.key)))) {
                        drafts.add(draft);
                    }
                }
            }
        }

        return drafts;
    }

    public static void setSending(boolean sending) {
        SendDraftService.sending = sending;
    }

    public static void setIgnoredRandomId(String ignoredRandomId) {
        SendDraftService.ignoredRandomId = ignoredRandomId;
    }

    public static LinkedList getDraftQueue() {
        return draftQueue;
    }

    public static Object getLock() {
        return lock;
    }

    public static Set getPendingIds() {
        return pendingIds;
    }

    public static boolean isSending() {
        return sending;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static String getIgnoredRandomId() {
        return ignoredRandomId;
    }

    /**
     * Binding is not supported, so callers use startService and the static handler instead.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Draft rows are matched by their random_id column. Per-post results go into columns named
     * post0_result, post1_result and so on.
     */
    private static final String TABLE_NAME_DRAFT = "post_draft";

    /**
     * Both broadcasts carry type, key, the bean's toString as post_draft, and random_id. The
     * success broadcast also carries the draft's result.
     */
    private static final String ACTION_SEND_DRAFT_SUCCESS = "action_send_draft_success";
    private static final String ACTION_SEND_DRAFT_FAILED = "action_send_draft_failed";

    /**
     * Maps a finished or failed download back to its local music row and writes the new status
     * there. It is registered in onCreate only after the database opened, and onDestroy
     * unregisters it.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            final String action = intent.getAction();
            Logger.logDebug("SendDraftService", "onReceive:" + action);

            // Null means the URL was never queued by MSG_DOWNLOAD_MUSIC, its mapping was already
            // consumed, or no row exists. Any of these ends the broadcast here.
            final LocalMusicDetailDto detailDto = resolveDownloadedMusic(context, intent);

            if (null == detailDto) {
                return;
            }

            // Status values written here: success after a completed download, failed after a
            // download error; running is set when the download is queued.
            if ("com.qualavan.android.Action.DOWNLOAD_COMPLETE".equals(action)) {

                detailDto.setDownload_status(SameDBHelper.OfflineMusicColumns.DOWNLOAD_STATUS_SUCCESS);
                DatabaseHelper.getInstance(context).updateLocalMusic(detailDto);

                // prefs and prefsEditor were set by resolveDownloadedMusic just above, so they are
                // non-null here.
                int count = prefs.
                        getInt(SendDraftService.KEY_OFFLINE_DOWNLOAD_NUM, 0) + 1;

                prefsEditor.putInt(SendDraftService.KEY_OFFLINE_DOWNLOAD_NUM, count).commit();

                String text = context.getString(R.string.draft_sending_format, detailDto.getName());

                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

                context.sendBroadcast(new Intent("action_download_song_success"));

                final String filePath = detailDto.getLocal_path();

                // A downloaded file under 100 bytes triggers a repair request for that music id
                // with cate "music". The row keeps the success status either way.
                if (!TextUtils.isEmpty(filePath)) {
                    final File file = new File(filePath);
                    if (file.exists() && file.length() < 100) {
                        httpApi.postEmptyDTOTransparent("/media/repair", httpApi.map("music_id"
                                , detailDto.getMusic_id(), "cate", "music"), null);
                    }
                }
            } else if ("com.qualavan.android.Action.DOWNLOAD_ERROR".equals(action)) {
                detailDto.setDownload_status(SameDBHelper.OfflineMusicColumns.DOWNLOAD_STATUS_FAILED);
                DatabaseHelper.getInstance(context).updateLocalMusic(detailDto);

                // The initial text is kept for any error_code outside 2 to 4, including the
                // default of 1 used when the extra is missing. For example, error_code 3 selects
                // draft_send_fail_format instead.
                String text = context.getString(R.string.draft_send_success_format, detailDto.getName());

                final int errorCode = intent.getIntExtra("error_code", 1);

                switch (errorCode) {
                    case 2:
                        text = context.getString(R.string.draft_send_retry_format, detailDto.getName());
                        break;
                    case 3:
                        text = context.getString(R.string.draft_send_fail_format, detailDto.getName());
                        break;
                    case 4:
                        text = context.getString(R.string.draft_send_success_format, detailDto.getName());
                        break;
                    default:
                        break;
                }

                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        if(database != null)
        {
            database.close();
            database = null;
        }
        if(dbHelper != null)
        {
            dbHelper.close();
            dbHelper = null;
        }
        // Opens Same.db at schema version 8.
        dbHelper = new DatabaseHelper(this, "Same.db", null, 8);
        // Up to three attempts, sleeping 100 ms after each locked failure, so at most about 300 ms
        // are spent waiting. If all three fail, database stays null.
        for(int i = 0; i < 3; i++)
            try
            {
                database = dbHelper.getWritableDatabase();
                break;
            }
            catch(SQLiteDatabaseLockedException e)
            {
                Logger.reportError("SendDraftService", "database locked", e);
                try
                {
                    Thread.sleep(100L);
                }
                catch(InterruptedException ie)
                {
                    ie.printStackTrace();
                }
            }

        // Quitting any earlier worker thread leaves only the thread created below, since the field
        // is static and outlives a destroyed service.
        if(SendDraftService.handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
        // Without a database the service shows a toast and leaves handler null. It also skips the
        // receiver, the queue load and the pending tasks, so later runWhenReady calls keep
        // queueing and try to start the service again.
        if(database == null)
        {
            ToastUtils2.show(SameApplication.instance,
                    "\u7531\u4e8e\u4e00\u4e9b\u6280\u672f\u6545\u969c\uff0c\u65e0\u6cd5\u53d1\u5e16\n\u4f60\u53ef\u4ee5\u91cd\u542fsame\u8bd5\u8bd5\u770b",
                    1);
            dbHelper = null;
            handler = null;
            return;
        }
        SendDraftService.handlerThread = new HandlerThread("I work hard for no money!");
        SendDraftService.handlerThread.start();
        // Every message below runs serially on the worker thread, so each case sees the previous
        // one completed.
        SendDraftService.handler = new Handler(SendDraftService.handlerThread.getLooper())
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch(msg.what)
                    {
                        case MSG_ADD_TASK: {
                            log("receive a message MSG_ADD_TASK!");
                            Object obj = msg.obj;
                            // arg1 10 means obj is one PostDraftBean, and arg1 11 means obj is a
                            // List of them. Any other arg1 is ignored. Drafts with delete_on_fail
                            // are kept only in memory, so they are not reloaded after a restart.
                            if(obj != null && msg.arg1 == 10)
                            {
                                synchronized(getLock())
                                {
                                    PostDraftBean postDraftBean = (PostDraftBean)msg.obj;
                                    getDraftQueue().add(postDraftBean);
                                    if(!postDraftBean.delete_on_fail)
                                        insertDraft(postDraftBean);
                                }
                                // Starts or nudges the send loop for the newly queued draft.
                                sendEmptyMessage(MSG_SEND_TASK);
                            }else if(obj != null && msg.arg1 == 11)
                            {
                                synchronized(getLock())
                                {
                                    getDraftQueue().addAll((List)msg.obj);
                                    for(Iterator iterator = ((List)msg.obj).iterator(); iterator.hasNext();)
                                    {
                                        PostDraftBean postDraftBean = (PostDraftBean)iterator.next();
                                        if(!postDraftBean.delete_on_fail)
                                            insertDraft(postDraftBean);
                                    }

                                }
                                sendEmptyMessage(MSG_SEND_TASK);
                            }
                            break;
                        }
                        // The send loop. Each pass handles only the queue head and reposts itself,
                        // so the loop never stops: it polls every 300 ms while the queue is empty
                        // and is resumed by onDone after a send.
                        case MSG_SEND_TASK:
                            if(isSending())
                                break;
                            synchronized(getLock())
                            {
                                final PostDraftBean draft = (PostDraftBean)getDraftQueue().peek();
                                if(draft == null)
                                {
                                    sendEmptyMessageDelayed(MSG_SEND_TASK, 300L);
                                } else
                                {
                                    boolean finished = draft.isFinished();
                                    // A failed, unfinished head is moved to the tail, or dropped
                                    // from memory when delete_on_fail is set, and the next head is
                                    // tried 50 ms later. If every draft has failed, the queue just
                                    // rotates until MSG_RETRY_TASK clears one.
                                    if(draft.is_failed != 0 && !finished)
                                    {
                                        getDraftQueue().remove(draft);
                                        if(!draft.delete_on_fail)
                                            getDraftQueue().add(draft);
                                        sendEmptyMessageDelayed(MSG_SEND_TASK, 50L);
                                    } else
                                    {
                                        log("receive a message MSG_SEND_TASK!");
                                        Serializable result = null;
                                        // A finished draft is cleaned up, removed from the queue
                                        // and its row, announced with ACTION_SEND_DRAFT_SUCCESS,
                                        // and the next draft is looked at 10 ms later.
                                        if(finished)
                                        {
                                            result = draft.getResult();
                                            if(result == null)
                                                Logger.logError("SendDraftService", "a success work's last result should have its result");
                                            draft.cleanup();
                                            getDraftQueue().remove(draft);
                                            deleteDraft(draft.random_id);
                                            Intent intent = new Intent(ACTION_SEND_DRAFT_SUCCESS);
                                            intent.putExtra("type", draft.type);
                                            intent.putExtra("key", draft.key);
                                            intent.putExtra("post_draft", draft.toString());
                                            intent.putExtra("random_id", draft.random_id);
                                            intent.putExtra("result", result);
                                            sendBroadcast(intent);
                                            sendEmptyMessageDelayed(MSG_SEND_TASK, 10L);
                                        } else
                                        if(getIgnoredRandomId().equals(draft.random_id))
                                        {
                                            draft.cleanup();
                                            getDraftQueue().remove(draft);
                                            deleteDraft(draft.random_id);
                                            sendEmptyMessageDelayed(MSG_SEND_TASK, 10L);
                                            setIgnoredRandomId("-2147483648");
                                        } else
                                        {
                                            // Returning without a repost is fine here because the
                                            // running send's onDone reposts MSG_SEND_TASK.
                                            if(isSending())
                                                return;
                                            else
                                                setSending(true);
                                            Logger.logError("SendDraftService", "=> true");
                                            // The draft stays at the queue head while doWork runs.
                                            // After onDone, the next pass uses isFinished and
                                            // is_failed to decide whether to remove it, rotate it
                                            // or send it again.
                                            draft.doWork(httpApi, new PostDraftBean.Listener() {

                                                @Override
                                                public void changePostResult(int index, String result)
                                                    {
                                                        Logger.logDebug("SendDraftService", (new StringBuilder()).append("changePostResult:index:").append(index).append(" , result:").append(result).toString());
                                                        // An index outside the draft's posts array is logged
                                                        // and ignored, so neither the bean nor the table is
                                                        // updated.
                                                        if(draft == null || draft.posts == null || draft.posts.length <= index)
                                                        {
                                                            Logger.logError("SendDraftService", "mDraft null");
                                                            return;
                                                        } else
                                                        {
                                                            draft.posts[index].result = result;
                                                            // The column name is built from the index, e.g. index =
                                                            // 2 gives "post2_result", so the table needs one
                                                            // such column per post slot the bean can report.
                                                            updateDraftField(String.format("post%d_result", new Object[] {
                                                                Integer.valueOf(index)
                                                            }), result, draft.random_id);
                                                            return;
                                                        }
                                                    }

                                                @Override
                                                public void onDone(int code, String message)
                                                    {
                                                        Logger.logDebug("SendDraftService", (new StringBuilder()).append("onDone errorCode: ").append(code).append(", message: ").append(message).toString());
                                                        // Any non-zero code marks the draft failed. It then
                                                        // stays in the queue and is rotated to the tail by
                                                        // MSG_SEND_TASK until retried.
                                                        if(code != 0)
                                                        {
                                                            draft.is_failed = 1;
                                                            Intent intent = new Intent(ACTION_SEND_DRAFT_FAILED);
                                                            intent.putExtra("type", draft.type);
                                                            intent.putExtra("key", draft.key);
                                                            intent.putExtra("post_draft", draft.toString());
                                                            intent.putExtra("random_id", draft.random_id);
                                                            sendBroadcast(intent);
                                                            Logger.logError("SendDraftService", (new StringBuilder()).append("draft send failed: ").append(message).toString());
                                                            AnalyticsUtils.trackSendSenseFail(code, message);
                                                        }
                                                        // The message is toasted on success as well as
                                                        // failure whenever it is non-empty.
                                                        if(StringUtils.isNotEmpty(message))
                                                        {
                                                            Toast.makeText(SendDraftService.this, message, Toast.LENGTH_SHORT).show();
                                                        }
                                                        // Clearing the flag before reposting lets the next
                                                        // MSG_SEND_TASK pass proceed instead of returning
                                                        // early.
                                                        setSending(false);
                                                        Logger.logError("SendDraftService", "=> false");
                                                        sendEmptyMessageDelayed(MSG_SEND_TASK, 10L);
                                                    }

                                                @Override
                                                public void onProgress(int progress)
                                                    {
                                                        Logger.logDebug("SendDraftService", (new StringBuilder()).append("onProgress:").append(progress).toString());
                                                        // Progress is broadcast under
                                                        // action_send_draft_progress with the draft's
                                                        // random_id, so a listener can match it to one
                                                        // draft.
                                                        Intent intent = new Intent("action_send_draft_progress");
                                                        intent.putExtra("random_id", draft.random_id);
                                                        intent.putExtra("progress", progress);
                                                        sendBroadcast(intent);
                                                    }
                                            });
                                        }
                                    }
                                }
                            }
                            break;

                        // obj is the draft's random_id, and a null obj is ignored. The row is
                        // deleted even when no queued draft has that id. A queued draft that is
                        // found is cleaned up as it is removed.
                        case MSG_REMOVE_TASK: {
                            log("receive a message MSG_REMOVE_TASK!");
                            Object obj = msg.obj;

                            if (obj == null)
                                return;
                            String randomId = (String) obj;

                            // This arg1 also records the id as ignored, so a draft with that id is
                            // dropped rather than sent if it later reaches the queue head.
                            if (msg.arg1 == MSG_REMOVE_TASK_RANDOMID_CUSTOMIZE) {
                                setIgnoredRandomId(randomId);
                            }

                            synchronized (getLock()) {
                                int index = -1;

                                for (int i = 0; i < getDraftQueue().size(); i++) {
                                    if (randomId.equals(((PostDraftBean) getDraftQueue().get(i)).random_id)) {
                                        index = i;
                                        break;
                                    }
                                }

                                if ((index >= 0)
                                        && (index <= getDraftQueue().size())) {
                                    ((PostDraftBean) getDraftQueue().remove(index)).cleanup();
                                }

                                deleteDraft(randomId);
                            }

                            break;
                        }

                        case MSG_SYNC_PLAYER_FREQUENCY:
                            // Runs only for a logged-in user id, not -1 or 0. obj, a Set of ids,
                            // is merged into pendingIds, and the whole set is posted as one
                            // comma-joined string. For example, {"a","b"} becomes "a,b" in the
                            // set's iteration order.
                            if (AccountManager.getInstance().getUserId() != -1 && AccountManager.getInstance().getUserId() != 0) {
                                final Set mids = (Set)msg.obj;
                                if (null != mids && mids.size() > 0) {
                                    getPendingIds().addAll(mids);
                                }

                                final String ids = joinPendingIds();

                                if (StringUtils.isNotEmpty(ids)) {
                                    httpApi.postEmptyDTOTransparent("/sense/view",
                                            httpApi.map("ids", ids), new HttpAPI.Listener<BaseDto>(){
                                                @Override
                                                public void onSuccess(BaseDto dto, String method) {
                                                    super.onSuccess(dto, method);

                                                    getPendingIds().clear();
                                                }
                                            });
                                }

                            }
                            break;

                        case MSG_SET_TIME_ZONE: {
                            // Sends the device's default zone ID, for example "Europe/Berlin".
                            final TimeZone tz = TimeZone.getDefault();

                            if (null != tz) {
                                httpApi.postEmptyDTOTransparent("/user/set_timezone",
                                        httpApi.map("timezone", tz.getID()), null);
                            }

                            break;
                        }

                        case MSG_PLAY_MUSIC: {
                            // obj is a music id, and the request path embeds it, so id 42 posts to
                            // /song/42/play.
                            final String musicId = (String)msg.obj;
                            if (StringUtils.isNotEmpty(musicId)) {
                                httpApi.postEmptyDTOTransparent(String.format("/song/%s/play", musicId),
                                        null, null);
                            }
                            break;
                        }

                        case MSG_DOWNLOAD_MUSIC:
                            if (null != msg.obj) {
                                // obj is a List of ChannelMusicInfoDto. Each song is saved as its
                                // title plus ".mp3" in the music directory.
                                final List<ChannelMusicInfoDto> musics = (List<ChannelMusicInfoDto>)msg.obj;

                                final String path = StorageUtils2.getMusicDir(SameApplication.getContext(), true);

                                for (final ChannelMusicInfoDto music : musics) {

                                    final File musicFile = new File(path, music.getTitle() + ".mp3");

                                    // Titles that resolve outside the music directory, for example
                                    // "../x", are skipped.
                                    if (!isInsideDir(path, musicFile)) {
                                        Logger.logError("SendDraftService", "invalid music file name: " + music.getTitle());
                                        continue;
                                    }

                                    String filePath = musicFile.getAbsolutePath();

                                    try {
                                        final DownloadInfo info = new DownloadInfo();
                                        info.setPath(filePath);
                                        info.setTitle(music.getTitle());
                                        info.setUrl(music.getSrc());

                                        if (prefs == null) {
                                            prefs = PrefsHelper.getPreferences(SendDraftService.this);
                                        }

                                        if (prefsEditor == null) {
                                            prefsEditor = prefs.edit();
                                        }

                                        // The URL-to-id mapping is written before the download is
                                        // queued, so even a very fast completion broadcast can
                                        // find it.
                                        prefsEditor.putString(KEY_OFFLINE_PREFIX + music.getSrc(),
                                                music.getId()).apply();

                                        SameDownloadManager.getInstance().add(info);

                                        final LocalMusicDetailDto dto = new LocalMusicDetailDto();
                                        dto.setMusic_id(music.getId());
                                        dto.setName(music.getTitle());
                                        dto.setAuthor(music.getAuthor());
                                        dto.setIcon(music.getCover());
                                        dto.setAlbum(music.getAlbum_name());
                                        // Stored as Unix seconds; for example, 1700000000123 ms
                                        // becomes "1700000000".
                                        dto.setCreated_time("" + (System.currentTimeMillis() / 1000));
                                        dto.setDownload_status(SameDBHelper.OfflineMusicColumns.DOWNLOAD_STATUS_RUNNING);
                                        dto.setLocal_path(filePath);
                                        dto.setSrc(music.getSrc());

                                        DatabaseHelper.getInstance(SendDraftService.this).insertLocalMusic(dto);
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;

                        case MSG_FCM_REPAIR: {
                            // Re-registers the current push alias with the server.
                            httpApi.postEmptyDTOTransparent("/user/token/repair",
                                    httpApi.map("push_token", UpdateHelper.getPushAlias()),
                                    null);
                            break;
                        }

                        case MSG_RETRY_TASK:
                            // obj is the random_id of the draft to retry, and a null obj is
                            // ignored.
                            final Object obj = msg.obj;
                            if(obj != null)
                            {
                                final String randomId = (String)obj;
                                synchronized(getLock())
                                {
                                    PostDraftBean draft = null;
                                    for(Iterator iterator = getDraftQueue().iterator(); iterator.hasNext();)
                                    {
                                        PostDraftBean item = (PostDraftBean)iterator.next();
                                        if(item.random_id.equals(randomId))
                                        {
                                            draft = item;
                                            break;
                                        }
                                    }

                                    // Unknown ids are ignored. Only is_failed is reset; the draft
                                    // keeps its place in the queue and is picked up when the
                                    // MSG_SEND_TASK rotation reaches it.
                                    if(draft == null)
                                        return;
                                    draft.is_failed = 0;
                                    sendEmptyMessage(MSG_SEND_TASK);
                                }
                            }
                            break;
                    }
                }
            };
        // Saved drafts are loaded before the pending tasks run, so those tasks see the restored
        // queue.
        initTaskQueue();

        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.Action.DOWNLOAD_COMPLETE");
        filter.addAction("com.qualavan.android.Action.DOWNLOAD_ERROR");

        registerReceiver(downloadReceiver, filter);

        // Runs on the thread that called onCreate, now that handler is set. Clearing afterwards
        // keeps a later onCreate from running these tasks again.
        for (final HandlerTask task : pendingTasks) {
            if (null != task) {
                task.onHandlerReady(handler);
            }
        }

        pendingTasks.clear();
    }
    /**
     * Rebuilds the queue from the table, newest row first (_id desc). Every restored draft is
     * marked failed, so nothing is resent automatically after a restart until MSG_RETRY_TASK
     * clears its flag. It needs database to be open.
     */
    public final void initTaskQueue()
    {
        synchronized(getLock())
        {
            draftQueue = new LinkedList<PostDraftBean>();
            Cursor cursor = database.query(TABLE_NAME_DRAFT, null, null, null, null, null, "_id desc");
            List oldtasks = PostDraftBean.parseData(cursor);

            if (oldtasks != null && oldtasks.size() > 0)
            {
                Iterator iterator = oldtasks.iterator();
                while (iterator.hasNext())
                    ((PostDraftBean)iterator.next()).is_failed = 1;
                log((new StringBuilder()).append("initTaskQueue(), oldtasks.size() = ").append(oldtasks.size()).toString());
                draftQueue.addAll(oldtasks);
            }
            cursor.close();
        }
    }

    /**
     * Persists one draft from its toContentValues. deleteDraft removes every row with the matching
     * random_id.
     */
    public final void insertDraft(PostDraftBean post)
    {
        database.insert(TABLE_NAME_DRAFT, null, post.toContentValues());
    }

    /**
     * The delete is keyed by random_id, and the logged count shows how many rows matched, which is
     * 0 for drafts that were never stored.
     */
    public final void deleteDraft(String randomId)
    {
        int removeCount = database.delete(TABLE_NAME_DRAFT, "random_id=?", new String[] {
            randomId
        });
        log((new StringBuilder()).append("deleteDraftFromDB(), removeCount = ").append(removeCount).append(", randomId = ").append(randomId).toString());
    }

    /**
     * Writes a single column, named by the caller, in the row with the given random_id.
     * MSG_SEND_TASK uses it to store per-post results.
     */
    public final void updateDraftField(String fieldName, String result, String randomId)
    {
        ContentValues values = new ContentValues();
        values.put(fieldName, result);
        database.update(TABLE_NAME_DRAFT, values, "random_id=?", new String[] {
            randomId
        });
    }

    public final void log(String message)
    {
        Logger.logInfo("SendDraftService", (new StringBuilder()).append("SendDraftService, ").append(message).toString());
    }

    /**
     * Cancels outstanding HTTP calls and unregisters the receiver. The worker thread and the
     * static database are left as they are; the next onCreate closes or replaces them.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        httpApi.cancelAll();

        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, which happens when onCreate returned early without a database.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty set, and otherwise the ids joined with commas. For example,
     * {"7","9"} builds "7,9," and the trailing comma is cut off to give "7,9".
     */
    public final String joinPendingIds() {
        final StringBuilder sb = new StringBuilder();
        final Set ids = getPendingIds();
        String joined = null;

        if (null != ids && ids.size() > 0) {
            Iterator it = ids.iterator();

            while (it.hasNext()) {
                sb.append((String)it.next() + ",");
            }

            joined = sb.substring(0, sb.length() - 1);
        }

        return joined;
    }

    /**
     * Looks up the download URL's saved music id and returns the first matching local music row,
     * or null. The mapping is removed once it has been read, so a second broadcast for the same
     * URL resolves to null.
     */
    public final LocalMusicDetailDto resolveDownloadedMusic(Context context, Intent intent) {
        if (null == prefs) {
            prefs = PrefsHelper.getPreferences(context);
        }

        if (null == prefsEditor) {
            prefsEditor = prefs.edit();
        }

        String url = intent.getStringExtra("url");

        if (null == url) {
            return null;
        }

        String musicId = prefs.getString(KEY_OFFLINE_PREFIX + url, "");

        if (TextUtils.isEmpty(musicId)) {
            return null;
        }

        prefs.edit().remove(KEY_OFFLINE_PREFIX + url).apply();

        List<LocalMusicDetailDto> tmpList = DatabaseHelper.getInstance(context)
                .queryLocalMusic(musicId);

        return (null != tmpList && tmpList.size() >= 1) ? tmpList.get(0) : null;
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test. The appended
     * separator stops a sibling such as "/music2/a" from passing for the directory "/music". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Callback given the worker handler, through which a task posts messages once the service is
     * up.
     */
    public interface HandlerTask {
        void onHandlerReady(Handler handler);
    }

    /**
     * The same callback as HandlerTask under a different method name. addHandlerProcessor adapts
     * it to runWhenReady.
     */
    public interface HandlerProcessor {
        void procceed(Handler handler);
    }

    /**
     * Runs the processor on the worker handler once it is ready, like runWhenReady.
     */
    public static void addHandlerProcessor(final HandlerProcessor processor) {
        runWhenReady(new HandlerTask() {
            @Override
            public void onHandlerReady(Handler handler) {
                processor.procceed(handler);
            }
        });
    }
}
