/*
 * Keeps local ChatContact records in step with the server's contact list. Adding or deleting calls
 * a contact endpoint first, and only on success changes the local store, posts a ContactSyncEvent
 * carrying the friend's user id, shows a toast and notifies the optional ResultListener.
 * updateContactState reconciles the local store from a profile's isContact flag without any
 * network call. Adding by contact id first resolves the UserInfo through UserInfoCache, then goes
 * through addContact. Full contact sync is delegated to the single ContactSyncTask held in
 * syncHelper.
 */
package com.qualavan.android.service.socket;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import app.cache.UserInfoCache;
import app.share.Logger;
import app.share.DialogUtils;
import app.share.ToastUtils2;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.im.business.CatalogManager;
import com.qualavan.latest.base.ResultListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人管理
 */
public class ChatContactManager {
    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static ChatContactManager instance;
    public static final Object lock = new Object();

    /**
     * One sync task shared by all callers of this manager: clearSync resets it, onSyncEvent starts
     * it and isSyncing reports whether it is running.
     */
    public final ContactSyncTask syncHelper = new ContactSyncTask();

    public static ChatContactManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChatContactManager();
                }
            }
        }

        return instance;
    }

    /**
     * 添加联系人
     */
    public void addContact(HttpAPI.HttpAPIShortcuts http, final UserInfo userInfo, final ResultListener callback) {
        ChatContact.getContactType(ChatContact.friendIdToContactId(userInfo.getUserId()));
        // For a user id of 42 this gives ":same02-api:/contact/add/42".
        String apiPathQueue = String.format(":same02-api:/contact/add/%s", userInfo.getUserId());
        http.postEmptyDTOBlocking(apiPathQueue, null, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto response, String msg) {
                super.onSuccess(response, msg);
                String id = ChatContact.friendIdToContactId(userInfo.getUserId());
                // A record is created only when none is stored for this id, so an existing local
                // contact is not replaced; the event, toast and callback still follow either way.
                if(ChatContact.get(id) == null){
                    ChatContact contact = new ChatContact();
                    contact.id = id;
                    contact.user = userInfo;
                    contact.createSortkeyAndSave();
                }

                ContactSyncEvent event = new ContactSyncEvent(ContactSyncEvent.Action2.ADD_CONTACT);
                // total carries the added friend's user id, not a count.
                event.total = userInfo.getUserId();
                EventBus.getDefault().post(event);
                ToastUtils2.showToastResDuration(SameApplication.getAppContext(), R.string.add_contact_ok, Toast.LENGTH_SHORT);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(HttpError error) {
                // On failure the server's message is both shown and passed to the callback, and
                // the local store is left unchanged.
                ToastUtils2.showToastText(SameApplication.getAppContext(), error.message, Toast.LENGTH_SHORT);

                if (callback != null) {
                    callback.onFail(error.message);
                }
            }
        });
    }

    /**
     * 根据用户资料同步本地联系人状态
     */
    public void updateContactState(ProfileUserInfoDto user) {
        // A null profile or a profile without a user is ignored.
        if (user != null && user.getUser() != null) {
            final long friendId = user.getUser().getUserId();
            String contactId = ChatContact.friendIdToContactId(user.getUser().getUserId());
            // Only two mismatches are acted on: flag 0 while a local record exists deletes it, and
            // flag 1 while none exists creates one. Any other flag value, or a store that already
            // matches, changes nothing and posts no event.
            if (user.isContact == 0 && ChatContact.exists(contactId)) {
                ChatContact.delete(contactId);
                ChatContact.delete(contactId);
                ContactSyncEvent event = new ContactSyncEvent(ContactSyncEvent.Action2.DEL_CONTACT);
                event.total = friendId;
                EventBus.getDefault().post(event);

            } else if (user.isContact == 1 && !ChatContact.exists(contactId)) {
                final ChatContact contact = new ChatContact();
                contact.id = contactId;
                // The new record takes the user straight from the profile, so no extra user lookup
                // is needed.
                contact.user = user.getUser();
                contact.createSortkeyAndSave();

                ContactSyncEvent event = new ContactSyncEvent(ContactSyncEvent.Action2.ADD_CONTACT);
                event.total = friendId;
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * 删除联系人
     */
    public void deleteContact(HttpAPI.HttpAPIShortcuts http, final String contactId, final ResultListener callback) {
        // When the contact is not stored locally the method returns at once without a request,
        // toast or callback.
        final ChatContact chatContact = ChatContact.get(contactId);
        if (chatContact == null) return;

        // The friend id is derived from the contact id and used for both the request path and the
        // event; for friend id 7 the path becomes ":same02-api:/contact/destroy/7".
        final long friendId = CatalogManager.catalogIdToFriendId(contactId);
        ChatContact.getContactType(contactId);

        String apiPathQueue = String.format(":same02-api:/contact/destroy/%s", friendId);
        http.postEmptyDTOBlocking(apiPathQueue, null, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto response, String msg) {
                super.onSuccess(response, msg);

                // The local record is removed only after the server confirms the delete.
                ChatContact.delete(chatContact.id);

                ContactSyncEvent event = new ContactSyncEvent(ContactSyncEvent.Action2.DEL_CONTACT);
                event.total = friendId;
                EventBus.getDefault().post(event);

                ToastUtils2.showToastResDuration(SameApplication.getAppContext(), R.string.REMOVE_CONTACT_SUCCESS, Toast.LENGTH_SHORT);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(HttpError error) {
                // Unlike addContact, the toast here shows a generic server-error string, while the
                // callback still receives the server's message.
                ToastUtils2.showToastResDuration(SameApplication.getAppContext(), R.string.server_error, Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.onFail(error.message);
                }
            }
        });
    }

    /**
     * 加载未加载的用户信息,交给UserInfoCache的syncContacts处理
     */
    public void loadUnloadedUserContacts() {
        // Collects the friend ids of stored contacts whose user info still needs loading; the set
        // drops duplicate ids before they go to UserInfoCache. A null or empty list only logs a
        // debug line.
        List<ChatContact> needLoadUserContacts = ChatContact.getNeedLoadUserContacts();
        if (needLoadUserContacts != null && needLoadUserContacts.size() > 0) {
            Set<Long> fuids = new HashSet<>();
            for (ChatContact contact : needLoadUserContacts) {
                fuids.add(CatalogManager.catalogIdToFriendId(contact.id));
            }
            UserInfoCache.getInstance().syncContacts(fuids);
        } else {
            Logger.logDebug("ChatContactManager", "contact perfect");
        }
    }

    /**
     * 根据id删除联系人
     */
    public void deleteContactById(HttpAPI.HttpAPIShortcuts http, String contactId) {
        // Passing a null callback means the caller learns of the result only through the toast and
        // the ContactSyncEvent.
        deleteContact(http, contactId, null);
    }

    /**
     * 根据id添加联系人
     */
    public void addContactById(final HttpAPI.HttpAPIShortcuts http, String contactId) {
        addContactByIdWithListener(http, contactId, null);
    }

    /**
     * Converts the contact id to a friend id, then adds via the resolved UserInfo; addContactById
     * calls this with a null listener.
     */
    public void addContactByIdWithListener(final HttpAPI.HttpAPIShortcuts shortcuts
            , String contactId, final ResultListener listener) {
        long friendId = CatalogManager.catalogIdToFriendId(contactId);
        // The user is resolved, either from cache or by loading, before the add is sent. If that
        // lookup fails, a toast is shown and the listener receives the error message.
        UserInfoCache.getInstance().getOrLoadUser(friendId, new HttpAPI.Listener<UserInfo>(){
            @Override
            public void onSuccess(UserInfo info, String msg) {
                addContact(shortcuts, info, listener);
            }

            @Override
            public void onFail(HttpError error) {
                ToastUtils2.showToastText(SameApplication.getAppContext(), error.message, Toast.LENGTH_SHORT);
                if (listener != null) {
                    listener.onFail(error.message);
                }
            }
        });
    }

    /**
     * 显示删除特定联系人的确认对话框
     */
    public void showDeleteContactDialog(final Activity context, final String contactId) {
        // Shows a confirmation dialog whose remove button is drawn in the destructive style;
        // tapping it starts the delete for this contact id.
        DialogUtils.showDialog(context, context.getString(R.string.ARE_YOU_SURE_2_REMOVE_CONTACT),null, new DialogUtils.DialogButton[]{
                new DialogUtils.DialogButton() {
                    @Override
                    public int getStyle() {
                        return DialogUtils.DialogButton.STYLE_DESTRUCTIVE;
                    }

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.remove);
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        // Uses the activity's own HTTP shortcuts when it is a BaseActivity or
                        // BaseAppCompatActivity, and falls back to the application-wide shortcuts
                        // otherwise or when the activity returns null.
                        HttpAPI.HttpAPIShortcuts shortcuts = null;
                        if(context instanceof BaseActivity){
                            shortcuts = ((BaseActivity)context).getHttpAPIShortcuts();
                        } else if(context instanceof BaseAppCompatActivity){
                            shortcuts = ((BaseAppCompatActivity)context).getHttpAPIShortcuts();
                        }
                        if(shortcuts == null){
                            shortcuts = SameApplication.getApplicationInstance().httpShortcuts;
                        }

                        deleteContactById(shortcuts, contactId);
                    }
                },null
        });
    }

    /**
     * Resets the shared sync task so a later onSyncEvent starts afresh.
     */
    public void clearSync() {
        syncHelper.reset();
    }
    public void onSyncEvent(SocketWorker.Listener callback) {
        Logger.logDebug("ChatContactManager", "syncContact");
        syncHelper.start(callback);
    }

    /**
     * 判断是否为联系人
     */
    public boolean isContact(String contactId) {
        // Checks only the local store; no server call is made.
        return ChatContact.get(contactId) != null;
    }

    public boolean isSyncing() {
        return syncHelper.isRunning();
    }
}
