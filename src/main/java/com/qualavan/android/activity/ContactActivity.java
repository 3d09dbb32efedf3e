/*
 * Shows the user's chat contacts in a pull-to-refresh list, preceded by a few menu rows whose
 * actions depend on the "contact_type" and "choose_mobile" extras. onCreate reads those extras and
 * calls init, which wires the list, side bar and menu rows. onResume and EventBus events call
 * reloadContacts, which loads and sorts contacts in LoadContactsTask off the main thread and hands
 * them to the adapter. Tapping a contact either opens a chat (type 2) or returns the chosen user
 * as this activity's result, while menu rows start sub-screens whose results come back through
 * onActivityResult.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.service.socket.ChatContactManager;
import com.qualavan.android.service.socket.ChatService;
import com.qualavan.android.service.socket.ContactSyncEvent;
import com.qualavan.android.service.socket.SocketWorker;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.SideBar;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshBase;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshListView;
import com.umeng.analytics.MobclickAgent;

import app.adapter.ChatContactAdapter;
import app.cache.UserInfoCache;
import app.share.ContactUtils;
import app.share.DialogUtils;
import app.share.Logger;

import com.qualavan.android.service.socket.UserLoadStateEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactActivity
        extends BaseActivity {
    /**
     * Orders contacts by sort_key one character at a time. Keys that StringUtils.isEmpty reports
     * as empty come first, and a key that is a prefix of the other sorts before it: for "ab"
     * against "abc", d is 3 and at i = 2 the first key is exhausted, so the result is -1.
     */
    public static class SortKeyComparator
            implements Comparator<ChatContact> {
        // '#' sorts last, '*' sorts first
        public final int compareSortChars(char c0, char c1) {
            if (c0 == '#') {
                return 1;
            }
            if (c0 == '*') {
                return -1;
            }
            if (c1 == '#') {
                return -1;
            }
            if (c1 == '*') {
                return 1;
            }
            return (c0 - c1);
        }

        @Override
        public int compare(ChatContact a, ChatContact b) {
            String a_key = a.sort_key;
            String b_key = b.sort_key;

            if (StringUtils.isEmpty(a_key))
                return StringUtils.isEmpty(b_key) ? 0 : -1;
            if (StringUtils.isEmpty(b_key))
                return 1;

            // d is the longer length, so the two bounds checks inside the loop settle the prefix
            // cases before charAt can run past either key.
            int d = Math.max(a.sort_key.length(), b.sort_key.length());

            for (int i = 0; i < d; i++) {
                if (i >= a_key.length())
                    return -1;
                if (i >= b_key.length())
                    return 1;

                char c0 = a_key.charAt(i);
                char c1 = b_key.charAt(i);

                if (c0 != c1)
                    return compareSortChars(c0, c1);
            }

            // Only reached when both keys have the same length and the same characters.
            return 0;
        }
    }

    /**
     * Inner, non-static task: doInBackground fetches every contact through ChatContact.getAll and
     * sorts it on the worker thread, and onPostExecute writes the activity's fields on the main
     * thread.
     */
    public class LoadContactsTask extends
            AsyncTask<Void, Void, List<ChatContact>> {

        @Override
        public List<ChatContact> doInBackground(Void... params) {
            List<ChatContact> contacts = ChatContact.getAll();
            Collections.sort(contacts, new SortKeyComparator());
            return contacts;
        }

        @Override
        public void onPostExecute(List<ChatContact> result) {
            contacts = result;
            // The adapter also gets menuActions, and the click handlers treat the first
            // menuActions.length positions as menu rows, so both must agree on that offset.
            adapter.setContacts(contacts, menuActions);
            adapter.notifyDataSetChanged();
            // The spinner that onResume turns on is recomputed from the sync state here rather
            // than simply switched off.
            updateSwipeRefreshState();
        }

    }

    /**
     * The three request codes (11, 19 and 20) must stay distinct because onActivityResult tells
     * the results apart only by them.
     */
    private static final int PICK_CONTACT_REQUEST_CODE = 0x0b;

    private static final int SEARCH_FRIENDS_REQUEST_CODE = 19;
    private static final int CHOOSE_SPECIAL_CONTACTS_REQUEST_CODE = 20;

    private static void refreshContacts(ContactActivity self) {
        self.reloadContacts();
    }


    /**
     * onCreate defaults contact_type to 2 when the extra is missing; startPickContact below uses
     * type 1 with no phone-contact row.
     */
    public static Intent createIntent(Context context, int contactType, boolean chooseMobile) {
        return new Intent(context, ContactActivity.class) //
                .putExtra("contact_type", contactType) //
                .putExtra("choose_mobile", chooseMobile);
    }

    public static void startPickContact(Activity context, int requestCode) {
        context.startActivityForResult(createIntent(context, 1, false), requestCode);
    }

    public List<ChatContact> contacts;
    public ChatContactAdapter adapter;
    public ListView listView;
    public SwipeRefreshListView refreshListView;


    public boolean chooseMobile;
    public int contactType;
    /**
     * Action codes of the leading menu rows, set in init; its length is the offset of the first
     * contact row.
     */
    public int[] menuActions;

    public LoadContactsTask loadTask;
    /**
     * These three values are read from the intent only for type 1 and are forwarded in the result
     * built by openChat.
     */
    public String sensePhoto;
    public String senseTitle;
    public String senseId;

    /**
     * Short taps on menu rows are ignored here; with two menu rows, position 2 is the first
     * contact, and getItem takes the raw list position.
     */
    private void handleItemClick(AdapterView<?> parent, View view,
                                 int position, long id) {
        // the first rows are menu entries
        if (position < menuActions.length) {
            return;
        }

        ChatContact contact = adapter.getItem(position);

        openChat(contact);
    }

    private boolean handleItemLongClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        // A long press on a menu row maps its position through menuActions before running the
        // action.
        if (position < menuActions.length) {
            handleMenuAction(menuActions[position]);
            return true;
        }

        ChatContact contact = adapter.getItem(position);

        // Returning false leaves the long press unconsumed when the adapter has no contact at that
        // position.
        if (contact == null)
            return false;

        showContactActions(contact, this);
        return true;
    }

    /**
     * Shows a dialog titled with the contact's username, or an empty title when no user is
     * attached, with one button that hands the contact id to ChatContactManager to show its delete
     * dialog.
     */
    public static void showContactActions(ChatContact contact, BaseActivity activity) {
        final String contactId = contact.id;
        DialogUtils.showDialog(activity, contact.user == null ? "" : contact.user.getUsername(), null,
                new DialogUtils.DialogButton[]{new DialogUtils.DialogButton() {

                    @Override
                    public int getStyle() {
                        return 2;
                    }

                    @Override
                    public String getTitle() {
                        return activity.getString(R.string.remove_from_contact_title);
                    }

                    @Override
                    public void onClick(Dialog dialog) {
                        ChatContactManager.getInstance().showDeleteContactDialog(activity, contactId);
                    }
                }});
    }

    /**
     * Returns without acting on a null contact or user. In type 2 it opens the chat screen and
     * keeps this list open; in any other type it finishes, returning the user as the result when
     * one can be built.
     */
    public final void openChat(ChatContact contact) {
        if (contact == null || contact.user == null) {
            return;
        }
        if (contactType == 2) {
            ChatMsgActivity.startChatForContact(this, contact);
            return;
        }
        Intent intent = new Intent();
        boolean shouldOkFinish = false;
        if (contact.user.getUserId() != 0) {
            intent.putExtra("user_id", contact.user.getUserId());
            intent.putExtra("user_avatar", contact.user.getAvatar());
            intent.putExtra("user_name", contact.user.getUsername());
            shouldOkFinish = true;
        } else if (contact.user.isGroup) {
            intent.putExtra("user_id", contact.user.getUserId());
            intent.putExtra("is_group", true);
            shouldOkFinish = true;
        }
        if (shouldOkFinish) {
            intent.putExtra("sense_photo", sensePhoto);
            intent.putExtra("sense_title", senseTitle);
            intent.putExtra("sense_id", senseId);
            // The caller's "jsResponseDto" extra is passed back unchanged.
            intent.putExtra("jsResponseDto", getIntent().getSerializableExtra("jsResponseDto"));
            setResult(RESULT_OK, intent);
            finish();
            // The analytics event is logged after finish, which only schedules the activity's
            // teardown.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key_event_activity", ContactActivity.class.getName());
            MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
        }
        // Runs on every non-type-2 path, so a contact whose user id is 0 and which is not a group
        // closes the screen without a result being set.
        finish();
    }

    /**
     * Code 0 searches friends, 1 chooses special contacts and 2 opens the phone contact picker;
     * any other code does nothing. Each launch returns through onActivityResult under its own
     * request code.
     */
    public final void handleMenuAction(int action) {
        switch (action) {
            case 0:
                Intent it = new Intent(this, SearchContactActivity.class);
                startActivityForResult(it, SEARCH_FRIENDS_REQUEST_CODE);
                break;
            case 1:
                Intent itSpecial = ChooseSpecialContactActivity.createIntent(this, 2, false, "");
                startActivityForResult(itSpecial, CHOOSE_SPECIAL_CONTACTS_REQUEST_CODE);
                break;
            case 2:
                ContactUtils.pickContact(getActivity(), PICK_CONTACT_REQUEST_CODE);
        }
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.homePage_messages);
    }

    public final void reloadContacts() {
        // An AsyncTask can execute only once, so a finished task is replaced with a new one; a
        // call made while a load is still running is dropped, not queued.
        if (loadTask == null || AsyncTask.Status.RUNNING != loadTask.getStatus()) {
            loadTask = new LoadContactsTask();
            loadTask.execute();
        }
    }

    public final void updateSwipeRefreshState() {
        Logger.logDebug("ContactActivity", "updateSwipeRefreshState");
        if (refreshListView == null) {
            return;
        }
        // The spinner stays on while contacts are syncing or while UserInfoCache reports a
        // connected socket, and turns off in every other case.
        if (ChatContactManager.getInstance().isSyncing()) {
            Logger.logDebug("ContactActivity", "正在同步联系人");
            refreshListView.setRefreshing(true);
        } else if (UserInfoCache.getInstance().isSocketConnected()) {
            Logger.logDebug("ContactActivity", "正在同步user信息");
            refreshListView.setRefreshing(true);
        } else {
            Logger.logDebug("ContactActivity", "setRefreshing(false)");
            refreshListView.setRefreshing(false);
        }

    }

    public final void init() {
        refreshListView = (SwipeRefreshListView) findViewById(R.id.refresh_list_view);
        refreshListView.setOnRefreshListener(new SwipeRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Once every contact is synced, a pull reloads the local list and fetches missing
                // user data; otherwise it starts a sync with no listener.
                if (ChatService.isAllContactsSynced()) {
                    refreshContacts(ContactActivity.this);
                    ChatContactManager.getInstance().loadUnloadedUserContacts();
                } else {
                    ChatContactManager.getInstance().onSyncEvent(null);
                }
            }
        });
        listView = refreshListView.getRefreshableView();
        listView.setSelector(android.R.color.transparent);
        adapter = new ChatContactAdapter(this);
        // The adapter's own row listener passes the row position straight to handleMenuAction as
        // the action code.
        adapter.setItemClickListener(position -> onMenuSelected(position));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this::handleItemClick);
        listView.setOnItemLongClickListener(this::handleItemLongClick);

        SideBar sb = (SideBar) this.findViewById(R.id.sidebar);
        FrameLayout dialog = (FrameLayout) this.findViewById(R.id.dialog);
        sb.setDialogView(dialog);
        sb.setOnTouchingChangedListener(new SideBar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String text) {
                // The side bar's letter is looked up by its first char; -1 means no such section
                // and the list is left where it is.
                int position = adapter.getPositionForSection(text.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        if (contactType == 1) {
            sensePhoto = getIntent().getStringExtra("sense_photo");
            senseTitle = getIntent().getStringExtra("sense_title");
            senseId = getIntent().getStringExtra("sense_id");
        }

        // Type 2 gets search plus special contacts, chooseMobile adds the phone picker to search,
        // and any other case gets search alone.
        if (contactType == 2) {
            menuActions = new int[2];

            menuActions[0] = 0;
            menuActions[1] = 1;
        } else if (chooseMobile) {
            menuActions = new int[2];

            menuActions[0] = 0; // MENU_ACTION_SEARCH_FRIENDS
            menuActions[1] = 2; // MENU_ACTION_CHOOSE_MOBILE

        } else {
            menuActions = new int[1];

            menuActions[0] = 0; // MENU_ACTION_SEARCH_FRIENDS
        }
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        // Expects the action bar's custom view to contain an action_bar_title view.
        View titleView = this.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for all three request codes.
        if (resultCode != Activity.RESULT_OK)
            return;

        // The picked phone contact's URI is passed on, with is_mobile set, as this activity's own
        // result before it closes.
        if (requestCode == PICK_CONTACT_REQUEST_CODE) {
            Uri uri = data.getData();
            Intent it = new Intent();
            it.putExtra("is_mobile", true);
            it.putExtra("contact_uri", uri);
            setResult(Activity.RESULT_OK, it);
            finish();
        } else if (requestCode == SEARCH_FRIENDS_REQUEST_CODE) {
            String contact_id = data.getStringExtra("contact_id");
            if (StringUtils.isNotEmpty(contact_id)) {
                // ChatContact.get may return null, in which case openChat does nothing.
                openChat(ChatContact.get(contact_id));
            }
        } else if (requestCode == CHOOSE_SPECIAL_CONTACTS_REQUEST_CODE) {
            // A missing user_id reads as -1, and the result is then ignored.
            long friend_id = data.getLongExtra("user_id", -1);
            if (friend_id < 0)
                return;

            String contact_id = ChatContact.friendIdToContactId(friend_id);
            ChatContact contact = ChatContact.get(contact_id);
            // A friend with no stored contact still gets a ChatContact under the id derived from
            // the friend id, so the chat can open.
            if (contact == null) {
                contact = new ChatContact();
                contact.id = contact_id;
            }
            if (contact.needLoadUser()) {
                UserInfo cachedUser = UserInfoCache.getInstance().getCachedUser(friend_id);
                // When the cache has no user, one is built from the id and the name and avatar
                // extras of the returned result.
                if (cachedUser == null) {
                    cachedUser = new UserInfo();

                    cachedUser.setUserId(friend_id);
                    cachedUser.setUsername(data.getStringExtra("user_name"));
                    cachedUser.setAvatar(data.getStringExtra("user_avatar"));
                }

                contact.user = cachedUser;
            }
            openChat(contact);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_fragment);
        // Paired with the unregister in onDestroy; both subscribers run on the main thread.
        EventBus.getDefault().register(this);

        contactType = getIntent().getIntExtra("contact_type", 2);
        chooseMobile = getIntent().getBooleanExtra("choose_mobile", false);
        init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ChatContactManager.getInstance().clearSync();
    }

    /**
     * SYNC_START only refreshes the spinner, the four change events reload the list, and any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactSyncEvent event) {
        Logger.logDebug("ContactActivity", "ChatContactEvent:" + event.type);
        switch (event.type) {
            case SYNC_START:
                updateSwipeRefreshState();
                break;
            case SYNC_SUCCESED:
            case ADD_CONTACT:
            case DEL_CONTACT:
            case UPDATE_CONTACT_USER:
                reloadContacts();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turned on at once; the load's onPostExecute then recomputes it from the sync state.
        refreshListView.setRefreshing(true);
        reloadContacts();
        ChatContactManager.getInstance().onSyncEvent(new SocketWorker.Listener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(boolean isSuccess) {
                ContactActivity.this.refreshContacts(ContactActivity.this);
                ChatContactManager.getInstance().loadUnloadedUserContacts();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoadStateEvent event) {
        Logger.logDebug("ContactActivity", "UserLoadStateEvent:" + event.state);
        switch (event.state) {
            case START:
            case SUCCESED:
                updateSwipeRefreshState();
                break;
            case SUCCESED_PARTIALLY:
                reloadContacts();
                break;
        }
    }

    private void onMenuSelected(int position) {
        handleMenuAction(position);
    }
}
