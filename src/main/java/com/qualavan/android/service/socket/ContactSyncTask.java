/*
 * Downloads the user's contact list and stores it as ChatContact rows, as a SocketWorker whose
 * steps pass through messages. doWork notifies the listener and sends WHAT_START. processMessage
 * runs fetchContactList, and that HTTP callback keeps the list in users and sends WHAT_PARSE_IDS.
 * parseIds builds entries for new or incomplete contacts, saves them in one transaction, asks
 * UserInfoCache to load the users that lack info, and stops. onStop clears the working collections
 * and reports the result.
 */
package com.qualavan.android.service.socket;

import android.os.Message;

import com.activeandroid.ActiveAndroid;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ContactResult;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;

import app.cache.UserInfoCache;
import app.share.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 同步聯絡人列表並儲存
 */
public class ContactSyncTask extends SocketWorker {
    public static final String TAG = "g";

    /**
     * A set, so a user id listed more than once is requested only once.
     */
    public Set<Long> needInfoIds;

    /**
     * Keyed by the contact id from friendIdToContactId, so a repeated user replaces its earlier
     * entry.
     */
    public Map<String, ChatContact> contacts;
    /**
     * Set by the HTTP callback and read later in parseIds on the worker's message path.
     */
    public List<UserInfo> users;

    /**
     * 同步開始
     */
    private static final int WHAT_START = 0x1;

    /**
     * 解析id 準備載入user
     */
    private static final int WHAT_PARSE_IDS = 0x2;

    /**
     * 更新中斷
     */
    private static final int WHAT_DISCONNECTED = 0x3;

    public ContactSyncTask(){
        super("syncContact");
    }

    /**
     * The collections are cleared rather than dropped, so the same objects can be reused on the
     * next sync.
     */
    @Override
    public void onStop(boolean success) {
        Logger.logDebug(TAG, "Sync end :" + success);

        if (users != null) {
            users.clear();
        }
        if (contacts != null) {
            contacts.clear();
        }
        if (needInfoIds != null) {
            needInfoIds.clear();
        }

        if (listener != null) {
            listener.onEnd(success);
        }
    }

    @Override
    public void processMessage(Message msg) {
        Logger.logDebug(TAG, "handleMessage :" + msg.what);
        switch (msg.what) {
            case WHAT_DISCONNECTED:
                // 更新中斷
                stop(false);
                break;

            case WHAT_START:
               //  開始更新
                fetchContactList();
                break;

            case WHAT_PARSE_IDS:
                parseIds();
                break;

            default:
                break;
        }
    }

    @Override
    public void doWork() {
        Logger.logDebug(TAG, "start");
        if (listener != null) {
            listener.onStart();
        }

        sendWhat(WHAT_START);
    }

    /**
     * Only users with no stored contact, or whose contact reports needLoadUser, get a new entry;
     * the rest are left as stored.
     */
    public final void parseIds() {
        Logger.logDebug(TAG, "parseIds" + users.size());
        UserInfo info = null;
        ChatContact contact = null;
        ChatContact chatContact = null;
        if (users == null || users.size() <= 0) {
            stop(false);
        }

        if (contacts == null) {
            contacts = new HashMap<String, ChatContact>();
        }
        if (needInfoIds == null) {
            needInfoIds = new HashSet<Long>();
        }
        for (Iterator<UserInfo> iterator = users.iterator(); iterator.hasNext();) {
            info = iterator.next();
            chatContact = ChatContact.get(info.getUserId());
            if (chatContact == null || chatContact.needLoadUser()) {
                contact = new ChatContact();
                contact.id = ChatContact.friendIdToContactId(info.getUserId());
                UserInfo user = UserInfoCache.getInstance().getCachedUser(info.getUserId());
                if (user == null) {
                    // A placeholder that has only the id, for a user missing from the cache.
                    user = new UserInfo();
                    user.setUserId(info.getUserId());
                }
                if (user.needInfo()) {
                    needInfoIds.add(info.getUserId());
                }
                contact.user = user;
                contacts.put(contact.id, contact);
            }
        }

        saveContacts();
        // All ids that still need info go to the cache in one call, after the contacts are saved.
        if (needInfoIds.size() > 0) {
            UserInfoCache.getInstance().syncContacts(needInfoIds);
        }
        // Success is reported even when no entry needed saving.
        stop(true);
    }

    /**
     * 快速儲存聯絡人
     */
    public final void saveContacts() {
        Logger.logDebug(TAG, "saveContacts begin");
        // An empty map returns before any transaction is opened.
        if (contacts.size() <= 0) {
            return;
        }

        // All saves are committed together. If createSortkeyAndSave throws,
        // setTransactionSuccessful is skipped, and endTransaction in the finally block rolls the
        // batch back.
        ActiveAndroid.beginTransaction();
        try {
            for (ChatContact contact : contacts.values()) {
                if (contact == null) {
                    continue;
                }
                contact.createSortkeyAndSave();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            Logger.logDebug(TAG, "saveContacts end");
        }
    }

    public final void fetchContactList() {
        HttpAPI.Listener<ContactResult.Response> listener = new HttpAPI.Listener<ContactResult.Response>() {

            @Override
            public void onSuccess(final ContactResult.Response data, final String msg) {

                // A null body ends the sync as failed, while an empty list ends it as successful
                // with nothing saved.
                if (data == null) {
                    stop(false);
                    return;
                }
                List<UserInfo> list = data.list;
                if (list != null && list.size() > 0) {
                    users = data.list;
                    Logger.logDebug(TAG, "results.size():" + users.size());
                    // Parsing runs as a separate message instead of inside this HTTP callback.
                    sendWhat(WHAT_PARSE_IDS);
                } else {
                    // 沒有聯絡人
                    stop(true);
                }
            }

            @Override
            public void onFail(final HttpError e) {
                super.onFail(e);
                stop(false);
            }

            @Override
            public void onDone() {
                super.onDone();
            }
        };

        SameApplication.getApplicationInstance().httpShortcuts.getDTO(":same02-api:/contact/list", ContactResult.Response.class, listener);
    }
}
