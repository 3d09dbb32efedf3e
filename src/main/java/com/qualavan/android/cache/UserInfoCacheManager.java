/*
 * Resolves user profiles through three levels: a 200-entry in-memory LRU cache, then the UserInfo
 * database lookup, then an HTTP profile request. Concurrent requests for the same user share one
 * network call, using mListeners (waiting callbacks per id) and mLoadingUsers (ids with a request
 * in flight). Both are cleared by the request's callbacks. A separate bulk path goes through the
 * inner UserLoader. It drains a queued set of ids in batches of up to 51, fetches each batch from
 * /contact/list, saves the users in one transaction and updates matching chat contacts. It posts
 * UserLoadStateEvent at start, after each batch and at the end.
 */
package com.qualavan.android.cache;

import android.os.Message;

import androidx.collection.LruCache;

import com.activeandroid.ActiveAndroid;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.AbstractThreadProcessor;
import com.qualavan.android.service.socket.ChatContactEvent;
import com.qualavan.android.service.socket.UserLoadStateEvent;
import com.qualavan.android.utils.BlackListUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class UserInfoCacheManager {

    private static final String TAG = UserInfoCacheManager.class.getSimpleName();
    private final static Object lock = new Object();
    /**
     * The batch loop in readId stops only after the size exceeds this value, so a batch holds up
     * to 51 ids.
     */
    private final static int LIMIT_LOAD_USER = 50;
    /**
     * LruCache counts entries here, since sizeOf is not overridden, so this is 200 users.
     */
    private static final int MAX_SIZE_MEMORY_CACHE = 200;

    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_HIGH = 1;

    private static UserInfoCacheManager mInstance;

    private final UserLoader mLoader;

    // user id ,listeners
    private final HashMap<Long, List<HttpAPI.Listener<UserInfo>>> mListeners = new HashMap<>();
    /**
     * Ids with a profile request in flight; a second call for the same id only registers its
     * listener.
     */
    private final LinkedList<Long> mLoadingUsers = new LinkedList<>();

    /**
     * Keyed by user id; it evicts the least recently used user once more than 200 are stored.
     */
    private final LruCache<Long, UserInfo> mMemoryCache = new LruCache<>(MAX_SIZE_MEMORY_CACHE);

    private UserInfoCacheManager() {
        mLoader = new UserLoader();
    }

    public static UserInfoCacheManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new UserInfoCacheManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * Tries memory, then the database, and only then the network; whichever level answers calls
     * the listener with the user.
     */
    public void getCacheOrLoadIfNotExist(final long userId, final HttpAPI.Listener<UserInfo> listener) {
        // Ids of zero or below fail at once with code -993, and no request is made.
        if (userId <= 0) {
            if (listener != null) {
                final HttpError error = new HttpError(-993, SameApplication.getAppContext().getString(R.string.toast_error_user_id));
                listener.onFail(error);
            }
            LogUtils.d(TAG, "getCacheOrLoadIfNotExist user:" + userId);
            return;
        }
        // A database hit is also put into memory, so the next lookup skips the database.
        UserInfo u = getCacheAddMemory(userId);
        if (u != null) {
            if (listener != null) {
                listener.onSuccess(u, null);
            }
            return;
        }

        // The listener is stored before the in-flight check, so a caller that arrives while a load
        // is running is notified when that load ends. A null listener is not stored.
        if (listener != null) {
            List<HttpAPI.Listener<UserInfo>> items = mListeners.get(userId);
            if (items == null)
                items = new LinkedList<>();

            items.add(listener);
            mListeners.put(userId, items);
        }

        // Only one request per user: if the id is already loading, this call just waits on the
        // existing request.
        if (mLoadingUsers.contains(userId)) {
            return;
        } else {
            mLoadingUsers.add(userId);
        }

        LogUtils.d(TAG, "loading user:" + userId);

        final HttpAPI.Listener<ProfileUserInfoDto> httpListener = new HttpAPI.Listener<ProfileUserInfoDto>() {
            @Override
            public void onSuccess(ProfileUserInfoDto t, String rawBody) {
                super.onSuccess(t, rawBody);
                // The blacklist state is updated from the raw response before the user is cached.
                BlackListUtils.updateBlackUserStatus(SameApplication.getInstance(), t, userId);

                UserInfo u = null;
                // When the response or its user is null, nothing is cached and each waiting
                // listener gets onSuccess with a null user.
                if (t != null && t.getUser() != null) {
                    u = t.getUser();
                    cache(u, UserInfoCacheManager.PRIORITY_HIGH);
                }
                if (mListeners != null && mListeners.containsKey(userId)) {
                    List<HttpAPI.Listener<UserInfo>> items = mListeners.get(userId);
                    LogUtils.d(TAG, String.format("notifyOuter:%d , %d", userId, items != null ? items.size() : 0));
                    if (items != null && items.size() > 0) {
                        for (HttpAPI.Listener<UserInfo> item : items) {
                            item.onSuccess(u, rawBody);
                        }
                    }

                    // Dropping the list means later callers register a fresh list instead of being
                    // called again for this response.
                    mListeners.remove(userId);
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
                if (mListeners != null && mListeners.containsKey(userId)) {
                    List<HttpAPI.Listener<UserInfo>> items = mListeners.get(userId);
                    if (items != null && items.size() > 0) {
                        for (HttpAPI.Listener<UserInfo> item : items) {
                            item.onFail(error);
                        }
                    }

                    mListeners.remove(userId);
                }
            }

            @Override
            public void onDone() {
                if (mLoadingUsers != null) {
                    // userId is a long, so it is boxed and remove(Object) is chosen; passing an
                    // int would select remove(int index) instead.
                    mLoadingUsers.remove(userId);
                }
                super.onDone();
            }
        };

        // Cancels any pending request under this user's key, then issues the new one under the
        // same key; for user 42 the path is /user/42/profile.
        SameApplication.getInstance().httpShortcuts.stopKeyedRequest(String.valueOf(userId));
        SameApplication.getInstance().httpShortcuts.withKeyedRequest(String.valueOf(userId)).getDTO(String.format(":same02-api:/user/%s/profile", userId), ProfileUserInfoDto.class, httpListener);
    }

    /**
     * Unlike getCacheAddMemory, a database hit here is not promoted into the memory cache.
     */
    public UserInfo getCache(long id) {
        // get from memory
        UserInfo u = mMemoryCache.get(id);
        if (u != null) {
            LogUtils.d(TAG, "getMemoryCache:" + id);
            return u;
        }
        return UserInfo.get(id);
    }

    /**
     * Returns the cached user, or null if it is missing. If the user is missing from the database, a
     * background load starts with no listener. A non-numeric id is ignored.
     */
    public UserInfo getCacheUnsafe(String userId) {
        try {
            // Long.valueOf throws NumberFormatException for null or non-numeric text, and the
            // empty catch turns that into a null result.
            long id = Long.valueOf(userId);
            UserInfo u = mMemoryCache.get(id);
            if (u != null) {
                LogUtils.d(TAG, "getMemoryCache:" + id);
                return u;
            }
            // A database hit is returned without being added to memory.
            u = UserInfo.get(id);
            if (u == null) {
                getCacheOrLoadIfNotExist(id, null);
            }
            return u;
        } catch (Exception e) {

        }

        return null;
    }

    public UserInfo getCacheAddMemory(long id) {
        // get from memory
        UserInfo u = mMemoryCache.get(id);
        if (u != null) {
            LogUtils.d(TAG, "getMemoryCache:" + id);
            return u;
        }

        u = UserInfo.get(id);
        if (u != null) {
            addMemoryCache(u);
        }
        return u;
    }

    /**
     * Null users and ids of zero or below are ignored. PRIORITY_HIGH stores the user in memory as
     * well as saving it, while any other priority only saves it.
     */
    public void cache(UserInfo u, int priority) {
        if (u == null || u.getUserId() <= 0) {
            return;
        }

        if (priority == PRIORITY_HIGH) {
            addMemoryCache(u);
        }

        u.save();
    }

    /**
     * A null list is ignored; each element passes through the single-user filter, so invalid
     * entries are skipped.
     */
    public void cache(List<UserInfo> userInfos, int priority) {
        if (userInfos != null) {
            for (UserInfo ui :
                    userInfos) {
                cache(ui, priority);
            }
        }
    }

    /**
     * Putting an id that is already present replaces its entry and marks it most recently used.
     */
    public void addMemoryCache(final UserInfo u) {
        if (u == null || u.getUserId() <= 0) {
            return;
        }
        LogUtils.d(TAG, "addMemoryCache:" + u.getUserId());
        mMemoryCache.put(u.getUserId(), u);
    }

    /**
     * If a chat contact exists for the user, it takes the new info, is re-sorted and saved, and an
     * UPDATE_CONTACT_USER event is posted. Any exception is printed and swallowed, and if it
     * occurs before addMemoryCache the user is not cached at all.
     */
    public void cacheAndUpdateContact(UserInfo u) {
        if (u == null || u.getUserId() <= 0) {
            return;
        }

        try {
            String contactId = ChatContact.friendIdToContactId(u.getUserId());
            ChatContact contact = ChatContact.get(contactId);
            if (contact != null) {
                contact.setUserInfo(u);
                contact.createSortkeyAndSave();

                final ChatContactEvent event = new ChatContactEvent(ChatContactEvent.ChatContactType.UPDATE_CONTACT_USER);
                event.contact_uid = u.getUserId();
                EventBus.getDefault().post(event);
            }
            addMemoryCache(u);
            u.save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids are queued as given, without checking the caches first; the shared set drops duplicates.
     */
    public void loadUsers(Set<Long> ids) {
        mLoader.add(ids);
    }

    public boolean isLoading() {
        return mLoader.isProcessing();
    }

    /**
     * Returns null on a miss and starts a background fetch with no listener, so callers get the
     * name only on a later call; ids of zero or below just give null.
     */
    public String getCacheUserNameUnsafe(long userId) {
        UserInfo user = UserInfoCacheManager.getInstance().getCacheAddMemory(userId);
        if (user == null) {
            UserInfoCacheManager.getInstance().getCacheOrLoadIfNotExist(userId, null);
            return null;
        }

        return user.getUsername();
    }

    private class UserLoader extends AbstractThreadProcessor {
        private final static int MSG_READ_ID = 1;
        private final static int MSG_LOAD = 2;
        /**
         * mLoadQueue holds ids waiting for a batch and mLoadingIds holds the batch being sent; add
         * and readId guard mLoadQueue with its own lock.
         */
        private final Set<Long> mLoadQueue = new HashSet<>();
        private final Set<Long> mLoadingIds = new HashSet<>();

        private void add(final Set<Long> ids) {
            synchronized (mLoadQueue) {
                mLoadQueue.addAll(ids);
            }

            // Asks the processor to run; the ids are read from the queue later in readId.
            process(null);
        }

        @Override
        protected void start() {
            // Starts the read-load cycle by queuing the first MSG_READ_ID, then posts START.
            sendMessage(MSG_READ_ID);

            EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.LoadState.START));
        }

        @Override
        protected void processMessage(final Message msg) {
            switch (msg.what) {
                case MSG_READ_ID:
                    readId();
                    break;
                case MSG_LOAD:
                    loopLoadUser();
                    break;
            }
        }

        @Override
        protected void end(boolean result) {
            if (result) {
                EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.LoadState.SUCCESED));
            } else {
                EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.LoadState.FAILED));
            }
        }

        /**
         * An empty queue ends the whole run with success, and this is the only path that ends it
         * with success.
         */
        private void readId() {
            synchronized (mLoadQueue) {
                if (mLoadQueue.size() <= 0) {
                    endProcess(true);
                    return;
                }

                Iterator<Long> iter = mLoadQueue.iterator();
                // Example: with 120 queued ids, the batches are 51, 51 and 18, and the next read
                // finds the queue empty.
                while (iter.hasNext() && mLoadingIds.size() <= LIMIT_LOAD_USER) {
                    mLoadingIds.add(iter.next());
                }
                mLoadQueue.removeAll(mLoadingIds);
                sendMessage(MSG_LOAD);
            }
        }

        public void loopLoadUser() {
            if (mLoadingIds.size() <= 0) {
                sendMessage(MSG_READ_ID);
            }

            // The batch is joined comma-separated, for example "3,7,9", then cleared so the next
            // readId starts a fresh batch.
            String ids = StringUtils.join(mLoadingIds.toArray(), ',', 0, mLoadingIds.size());
            mLoadingIds.clear();
            SameApplication.getInstance().httpShortcuts.getDTO(String.format(":same02-api:/contact/list?ids=%s", ids), UserListDto.class, new HttpAPI.Listener<UserListDto>() {

                @Override
                public void onSuccess(UserListDto userListDto, String rawBody) {
                    super.onSuccess(userListDto, rawBody);
                    if (userListDto != null && userListDto.list != null) {
                        // The batch's saves and contact updates run in one transaction, which ends
                        // in finally even if one of them throws.
                        ActiveAndroid.beginTransaction();
                        try {
                            for (UserInfo u : userListDto.list) {
                                cacheAndUpdateContact(u);
                            }
                            ActiveAndroid.setTransactionSuccessful();
                        } finally {
                            ActiveAndroid.endTransaction();
                        }

                        // After a batch, MSG_READ_ID loops back to take the next batch from the
                        // queue.
                        EventBus.getDefault().post(new UserLoadStateEvent(UserLoadStateEvent.LoadState.SUCCESED_PARTIALLY));
                        sendMessage(MSG_READ_ID);
                    } else {
                        // A null response ends the run as failed; ids still queued stay in
                        // mLoadQueue until the next add.
                        endProcess(false);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    // A network failure also ends the run; the ids of the failed batch were
                    // already cleared and are not retried.
                    endProcess(false);
                }
            });
        }
    }
}
