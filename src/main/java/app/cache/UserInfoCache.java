/*
 * Looks up user profiles through a 200-entry in-memory LRU cache, then the local database, then
 * the server, and keeps contacts in sync in batches. getOrLoadUser queues listeners per user id
 * and starts one profile request per id, tracked in loadingIds. When that request finishes, each
 * queued listener for the id is notified and its list is dropped. The inner ContactSyncer gathers
 * ids from syncContacts and fetches them in batches over a message loop. It saves each returned
 * user into its contact inside one database transaction and posts load state events.
 */
package app.cache;

import android.os.Message;

import com.activeandroid.ActiveAndroid;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ContactSyncEvent;
import com.qualavan.android.service.socket.SocketWorker;
import com.qualavan.android.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.share.BlockListManager;
import app.share.LogUtils;

import org.greenrobot.eventbus.EventBus;

import com.qualavan.android.service.socket.UserLoadStateEvent;

public class UserInfoCache {
    public static UserInfoCache instance;
    public static final String TAG = "e";

    public static final Object lock = new Object();

    /**
     * Listeners waiting for a user id's profile; an entry is removed once the load succeeds or
     * fails.
     */
    public final HashMap<Long, List<HttpAPI.Listener<UserInfo>>> pendingListeners = new HashMap<>();
    /**
     * Ids with a profile request in flight; each id is removed in onDone, so it can be requested
     * again afterward.
     */
    public final LinkedList<Long> loadingIds = new LinkedList<>();

    /**
     * Holds at most 200 users and evicts the least recently used.
     */
    public final androidx.collection.LruCache<Long, UserInfo> memoryCache = new androidx.collection.LruCache<>(200);

    public final ContactSyncer syncer = new ContactSyncer();

    public static UserInfoCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInfoCache();
                }
            }
        }
        return instance;
    }

    public void putMemoryCache(UserInfo user) {

        // Ids of zero or below are never cached.
        if (user == null || user.getUserId() <= 0) {
            return;
        }

        LogUtils.logDebug(TAG, "addMemoryCache:" + user.getUserId());

        memoryCache.put(user.getUserId(), user);
    }

    /**
     * Only flag 1 also puts the user in the memory cache; any other value writes it to the
     * database alone.
     */
    public void saveUser(UserInfo info, int flag) {

        if (info == null || info.getUserId() <= 0) {
            return;
        }

        if (flag == 1) {
            putMemoryCache(info);
        }
        info.save();
    }

    public void saveUsers(List<UserInfo> list, int cacheType) {
        if (list == null) {
            return;
        }
        for (UserInfo user : list) {
            saveUser(user, cacheType);
        }
    }

    /**
     * Refreshes the matching chat contact, if one exists, and posts an event whose total field
     * carries the user id. The user is cached and saved even without a contact, and any exception
     * is printed and swallowed.
     */
    public void updateContact(UserInfo info) {
        if (info == null || info.getUserId() <= 0) {
            return;
        }
        try {
            ChatContact contact = ChatContact.get(ChatContact.friendIdToContactId(info.getUserId()));
            if (contact != null) {
                contact.setUserInfo(info);
                contact.createSortkeyAndSave();

                ContactSyncEvent event = new ContactSyncEvent(ContactSyncEvent.Action2.UPDATE_CONTACT_USER);
                event.total = info.getUserId();

                EventBus.getDefault().post(event);
            }

            putMemoryCache(info);
            info.save();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike loadUser, a database hit here is not added to the memory cache.
     */
    public UserInfo getCachedUser(long userId) {

        UserInfo info = memoryCache.get(userId);
        if (info != null) {
            LogUtils.logDebug(TAG, "getMemoryCache:" + userId);
            return info;
        }

        return UserInfo.get(userId);
    }

    /**
     * Checks memory, then the database, and promotes a database hit into the memory cache; it
     * never goes to the server.
     */
    public UserInfo loadUser(long userId) {

        UserInfo info = memoryCache.get(userId);
        if (info != null) {
            LogUtils.logDebug(TAG, "getMemoryCache:" + userId);
            return info;
        }

        info = UserInfo.get(userId);

        if (info != null) {
            putMemoryCache(info);
        }

        return info;
    }

    /**
     * Passes a cached user to the listener, or queues the listener and
     * loads the user from the server unless a load is already running.
     */
    public void getOrLoadUser(final long userId, final HttpAPI.Listener<UserInfo> listener) {

        // A non-positive id fails the listener at once with error code -993 and starts no request.
        if (userId <= 0) {

            if (listener != null) {
                listener.onFail(new HttpError(-993, SameApplication.getAppContext().getString(R.string.server_error)));
            }

            LogUtils.logDebug(TAG, "getCacheOrLoadIfNotExist user:" + userId);
            return;
        }

        UserInfo info = loadUser(userId);

        // A local hit answers synchronously and returns before any network work.
        if (info != null) {
            if (listener != null) listener.onSuccess(info, null);
            return;
        } else {
            // add listener
            if (listener != null) {
                // The listener is queued even when a load is already running, so several callers
                // for one id share a single request.
                List<HttpAPI.Listener<UserInfo>> listeners = pendingListeners.get(userId);
                if (listeners == null) {
                    listeners = new LinkedList<>();
                }
                listeners.add(listener);
                pendingListeners.put(userId, listeners);
            }
        }

        // mark the id as loading
        if (this.loadingIds.contains(userId)) {
            // The id is already loading, so the listener queued above will be served by that
            // request.
            return;
        }
        this.loadingIds.add(userId);

        LogUtils.logDebug(TAG, "loading user:" + userId);

        // Cancels any earlier request keyed by this id before sending a new one under the same
        // key.
        SameApplication.getApplicationInstance().httpShortcuts.stopKeyedRequest(String.valueOf(userId));
        SameApplication.getApplicationInstance().httpShortcuts.withKeyedRequest(String.valueOf(userId)).getDTO(String.format(":same02-api:/user/%s/profile", userId), ProfileUserInfoDto.class, new HttpAPI.Listener<ProfileUserInfoDto>() {


            @Override
            public void onDone() {
                // Clearing the id here lets a later call issue a new request for it.
                if (loadingIds != null)
                    loadingIds.remove(userId);
                super.onDone();
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                // Every queued listener receives the same error, then the id's queue is discarded.
                if (pendingListeners != null && pendingListeners.containsKey(userId)) {
                    List<HttpAPI.Listener<UserInfo>> listeners = pendingListeners.get(userId);
                    if (listeners != null && listeners.size() > 0) {
                        for (HttpAPI.Listener<UserInfo> l : listeners) {
                            l.onFail(error);
                        }
                    }
                    pendingListeners.remove(userId);
                }
            }

            @Override
            public void onSuccess(ProfileUserInfoDto profileUserInfoDto, String msg) {
                super.onSuccess(profileUserInfoDto, msg);
                // Block status is updated from the response even when the response holds no user.
                BlockListManager.updateBlockStatus(SameApplication.getApplicationInstance(), profileUserInfoDto, userId);
                final UserInfo user;
                // A response without a user notifies the listeners with null rather than failing
                // them.
                if (profileUserInfoDto != null && profileUserInfoDto.getUser() != null) {
                    user = profileUserInfoDto.getUser();
                    saveUser(user, 1);
                } else {
                    user = null;
                }

                if (pendingListeners != null && pendingListeners.containsKey(userId)) {
                    List<HttpAPI.Listener<UserInfo>> listeners = pendingListeners.get(userId);
                    LogUtils.logDebug(TAG, String.format("notifyOuter:%d , %d", userId, listeners != null ? listeners.size() : 0));
                    if (listeners != null && listeners.size() > 0) {
                        for (HttpAPI.Listener<UserInfo> l : listeners) {
                            l.onSuccess(user, msg);
                        }
                    }
                    pendingListeners.remove(userId);
                }
            }
        });

    }

    /**
     * Delegates to the contact syncer's running state.
     */
    public boolean isSocketConnected() {
        return syncer.isRunning();
    }

    /**
     * Adds the ids to the sync queue and starts the syncer.
     */
    public void syncContacts(Set<Long> senders) {
        syncer.addPendingIds(senders);
    }

    /**
     * Returns null on a lookup failure; a memory cache or database hit returns the user.
     * A parse failure is ignored without a load.
     */
    public UserInfo getUserById(String id) {
        // For example, "abc" makes Long.valueOf throw and yields null. "42" with no local record
        // starts a load with no listener and returns null for now.
        long userId = 0;
        try {
            userId = Long.valueOf(id);
            UserInfo info = memoryCache.get(userId);
            if (info != null) {
                LogUtils.logDebug(TAG, "getMemoryCache:" + userId);
                return info;
            }
            info = UserInfo.get(userId);
            if (info == null) {
                getOrLoadUser(userId, null);
            }
            return info;
        } catch (Exception ex) {
        }
        return null;
    }


    /**
     * A miss returns null at once and starts a background load, whose saved result lands in the
     * memory cache for a later call.
     */
    public String getUsername(long id) {
        UserInfo userInfo = loadUser(id);
        if (userInfo == null) {
            getOrLoadUser(id, null);
            return null;
        } else {
            return userInfo.getUsername();
        }
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Runs the batch loop as messages. doWork sends 1, and what 1 runs flushPending, which moves
     * up to 51 ids into loadingBatch and sends 2. What 2 runs fetchContactList, which sends 1
     * again after each successful batch. The loop ends with stop(true) once the pending set is
     * empty.
     */
    public class ContactSyncer extends SocketWorker {
        /**
         * Ids waiting to be fetched, guarded by the set's own monitor in addPendingIds and
         * flushPending.
         */
        public final Set<Long> pendingIds = new HashSet<>();

        /**
         * Ids taken from pendingIds for the current request, cleared once they are joined into the
         * query.
         */
        public final Set<Long> loadingBatch = new HashSet<>();

        @Override
        public void onStop(boolean succeeded) {
            if (succeeded) {
                EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.State.SUCCESED));
            } else {
                EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.State.FAILED));
            }
        }

        @Override
        public void processMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    flushPending();
                    break;
                case 2:
                    fetchContactList();
                    break;
            }
        }

        @Override
        public void doWork() {
            sendWhat(1);
            EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.State.START));
        }

        public final void addPendingIds(Set<Long> set) {
            synchronized (pendingIds) {
                pendingIds.addAll(set);
            }
            // The ids are added under the lock before start, so the loop's flushPending sees them.
            start(null);
        }

        public void fetchContactList() {
            if (loadingBatch.size() <= 0) {
                sendWhat(1);
            }
            // Builds a comma-separated id list in the set's iteration order; for example, ids 7
            // and 9 give "7,9" or "9,7".
            String ids = StringUtils.join(loadingBatch.toArray(), ',', 0, loadingBatch.size());
            loadingBatch.clear();

            SameApplication.getApplicationInstance().httpShortcuts.getDTO(String.format(":same02-api:/contact/list?ids=%s", ids), UserListDto.class, new HttpAPI.Listener<UserListDto>() {
                @Override
                public void onSuccess(UserListDto t, String msg) {
                    super.onSuccess(t, msg);
                    // All contact updates in the batch share one ActiveAndroid transaction, which
                    // is marked successful only if the loop finishes.
                    if (t != null && (t.list != null)) {
                        ActiveAndroid.beginTransaction();
                        try {
                            for (UserInfo info : t.list) {
                                updateContact(info);
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }
                        EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.State.SUCCESED_PARTIALLY));
                        sendWhat(1);
                    } else {
                        // A null body or list stops the whole sync as failed, and the remaining
                        // pending ids stay in the set.
                        stop(false);
                    }
                }

                @Override
                public void onFail(HttpError err) {
                    stop(false);
                }
            });
        }

        public final void flushPending() {
            synchronized (pendingIds) {
                int pendingSize = pendingIds.size();
                if (pendingSize <= 0) {
                    // all parsed
                    stop(true);
                    return;
                }
                // process new batch

                Iterator<Long> pendingIds_iterator = pendingIds.iterator();
                while (pendingIds_iterator.hasNext()) {
                    // The check runs before each add, so a batch can reach 51 ids: adding stops
                    // only once the size exceeds 50.
                    if (loadingBatch.size() > 50) {
                        break;
                    }
                    loadingBatch.add(pendingIds_iterator.next());
                }
                // Removing the batch from the pending set keeps those ids from being fetched
                // twice.
                pendingIds.removeAll(loadingBatch);
                sendWhat(2);
            }
        }
    }

}
