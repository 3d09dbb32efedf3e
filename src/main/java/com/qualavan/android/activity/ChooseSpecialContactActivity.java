/*
 * Shows a list of contacts, lets the user search it by name or optionally pick a phone contact,
 * and returns the choice to the caller through setResult. onCreate reads the contact type from the
 * intent. Type 1 builds contacts from the serialized radio users, type 2 loads accounts from the
 * server and adds them as they arrive, and any other type shows a toast and finishes. initUI then
 * builds the list header, both list views and the title bar buttons. Tapping a contact leads to
 * finishWithUser, while the phone-contact path returns through onActivityResult with request code
 * 11. showSearchBar, the left button and onBackPressed switch between the search field, the search
 * list and the main list.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.RadioUserDto;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.umeng.analytics.MobclickAgent;

import com.qualavan.android.adapter.ContactAdapter;
import app.cache.UserInfoCache;
import app.share.ContactUtils;
import app.share.KeyboardUtil;
import app.share.ToastUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseSpecialContactActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * 1 uses the radio_users extra; 2 loads accounts from the server and hides search; any other
     * value ends the activity in onCreate.
     */
    public int contactType;

    /**
     * Backs the main list, where row n (counting the header as row 0) is contacts.get(n - 1). It
     * is null when type 1 receives no radio users.
     */
    public List<ChatContact> contacts;
    public ImageView rightImageView;
    public TextView leftTextView;
    public ListView contactListView;
    public EditText searchEditText;
    public ListView searchResultListView;
    /**
     * Holds the latest filter result, indexed the same way as the search list rows, which have no
     * header.
     */
    public List<ChatContact> searchResults;
    public ContactAdapter contactAdapter;
    public ContactAdapter searchAdapter;
    public boolean chooseMobile = false;
    public HttpAPI.Protocol<UserListDto.UserListResultsDto> accountListProtocol;

    /**
     * serializablePos is read back in onCreate as a List of RadioUserDto when contactType is 1, so
     * the caller must pass a value of that type.
     */
    public static Intent createIntent(Context context, int contactType, boolean chooseMobile, Serializable serializablePos) {
        return new Intent(context, ChooseSpecialContactActivity.class)
                .putExtra("contact_type", contactType)
                .putExtra("choose_mobile", chooseMobile)
                .putExtra("radio_users", serializablePos);
    }

    public static void startForResult(Activity activity, int requestCode, Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Wraps each radio user in a ChatContact whose user holds the id, name and avatar, and whose
     * id comes from friendIdToContactId. Returns null, not an empty list, for a null or empty
     * input.
     */
    public static List<ChatContact> convertRadioUsers(List<RadioUserDto> radioUsers) {
        if (radioUsers != null && radioUsers.size() > 0) {
            List<ChatContact> contactList = new ArrayList<>(radioUsers.size());
            for (RadioUserDto radioUser : radioUsers) {
                UserInfo user = new UserInfo();
                user.setUserId(radioUser.id);
                user.setUsername(radioUser.username);
                user.setAvatar(radioUser.avatar);
                ChatContact contact = new ChatContact();
                contact.id = ChatContact.friendIdToContactId(radioUser.id);
                contact.user = user;
                contactList.add(contact);
            }
            return contactList;
        }
        return null;
    }

    /**
     * Case-insensitive substring match on the username; for example, keyword "an" keeps "Joanna"
     * and "ANDY". Contacts with an empty username are skipped, and an empty keyword or null
     * contacts give an empty list.
     */
    public final List<ChatContact> filterContacts(String keyword) {
        List<ChatContact> list = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword) && contacts != null) {
            for (ChatContact contact : contacts) {
                if (contact != null && !TextUtils.isEmpty(contact.user.getUsername())) {
                    if (contact.user.getUsername().toLowerCase().contains(keyword.toLowerCase())) {
                        list.add(contact);
                    }
                }
            }
        }
        return list;
    }

    /**
     * A user with a non-zero id returns its id, avatar and name; a group with id 0 returns that id
     * and is_group. Any other user sets no result, and the activity stays open.
     */
    public final void finishWithUser(UserInfo user) {
        if (user == null) {
            return;
        }
        Intent data = new Intent();
        boolean userSelected = false;
        if (user.getUserId() != 0) {
            data.putExtra("user_id", user.getUserId());
            data.putExtra("user_avatar", user.getAvatar());
            data.putExtra("user_name", user.getUsername());
            userSelected = true;
        } else if (user.isGroup) {
            data.putExtra("user_id", user.getUserId());
            data.putExtra("is_group", true);
            userSelected = true;
        }
        if (userSelected) {
            setResult(RESULT_OK, data);
            finish();
            // The analytics event is sent only when a user was selected, right after finish is
            // requested.
            HashMap<String, String> map = new HashMap<>();
            map.put("key_event_activity", ChooseSpecialContactActivity.class.getName());
            MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
        }
    }

    /**
     * Switches the title bar into search mode and registers a watcher that refilters the contacts
     * on every text change.
     */
    public final void showSearchBar() {
        leftTextView.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are trimmed before filtering, so text made only of
                // spaces shows the search list with no rows, because an empty keyword matches
                // nothing.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    searchResults = filterContacts(s.toString()
                            .trim());
                    searchResultListView.setVisibility(View.VISIBLE);
                    contactListView.setVisibility(View.GONE);
                    if (searchAdapter == null) {
                        searchAdapter = new ContactAdapter(getActivity(), null);
                    }
                    searchAdapter.setData(searchResults);
                    searchResultListView.setAdapter(searchAdapter);
                } else {
                    // Clearing the text brings back the full list and drops the search adapter, so
                    // the next search builds a new one.
                    searchResultListView.setVisibility(View.GONE);
                    contactListView.setVisibility(View.VISIBLE);
                    searchResults = null;
                    searchAdapter = null;
                }
            }
        });

        searchEditText.requestFocus();
        KeyboardUtil.showKeyboard(ChooseSpecialContactActivity.this, searchEditText);
    }

    public final void initUI() {
        contactListView = (ListView) findViewById(R.id.contact_listview);

        // The view is added as a header with selectable set to false, so it never acts as a
        // contact row; this is why item clicks subtract one from the position.
        View header = LayoutInflater.from(this).inflate(R.layout.contact_item_normal, null);
        if (chooseMobile) {
            header.findViewById(R.id.contact_layer).setVisibility(View.GONE);
            header.findViewById(R.id.mobile_container).setVisibility(View.VISIBLE);
            header.findViewById(R.id.mobile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 11 is the one onActivityResult checks for a picked phone
                    // contact.
                    ContactUtils.pickContact(getActivity(), 11);
                }
            });
        }
        contactListView.addHeaderView(header, null, false);

        contactAdapter = new ContactAdapter(this, null);
        contactAdapter.setData(contacts);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the header view
                if (position == 0) {
                    return;
                }
                // For example, a tap on position 3 picks contacts.get(2).
                ChatContact contact = contacts.get(position - 1);
                finishWithUser(contact.user);
            }
        });

        leftTextView = getBaseLeftTextView();
        leftTextView.setText(R.string.cancel);
        // In search mode the left button leaves search and hides the keyboard; otherwise it closes
        // the activity with no result.
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEditText != null
                        && searchEditText.getVisibility() == View.VISIBLE) {
                    searchEditText.setVisibility(View.GONE);
                    searchEditText.setText("");
                    leftTextView.setVisibility(View.VISIBLE);
                    searchResultListView.setVisibility(View.GONE);
                    contactListView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    KeyboardUtil.hideKeyboard(ChooseSpecialContactActivity.this, searchEditText);
                } else {
                    finish();
                }
            }
        });

        rightImageView = getBaseRightImageView();
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setImageResource(R.drawable.menu_btn_selector);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchBar();
            }
        });
        searchEditText = getBaseEditText();
        searchResultListView = (ListView) findViewById(R.id.search_result_listview);
        searchResultListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The search list has no header, so position indexes searchResults
                        // directly.
                        ChatContact contact = searchResults.get(position);
                        finishWithUser(contact.user);
                    }
                });

        // Type 2 hides the header's contact row, the search icon and the search field, so only the
        // loaded accounts remain to pick.
        if (contactType == 2) {
            header.findViewById(R.id.contact_layer).setVisibility(View.GONE);
            leftTextView.setText(R.string.cancel_discuss);
            rightImageView.setVisibility(View.GONE);
            searchEditText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker started from the header with request code 11 is handled here; the picked
        // contact's Uri is passed back with is_mobile set.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            Uri uri = data.getData();
            Intent result = new Intent();
            result.putExtra("is_mobile", true);
            result.putExtra("contact_uri", uri);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves search mode first and restores the main list; a second back closes the
        // activity.
        if (searchEditText == null || searchEditText.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        searchEditText.setVisibility(View.GONE);
        searchEditText.setText("");
        leftTextView.setVisibility(View.VISIBLE);
        searchResultListView.setVisibility(View.GONE);
        contactListView.setVisibility(View.VISIBLE);
        rightImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        // Defaults to -1 when the extra is missing, which falls to the else branch and finishes
        // the activity.
        contactType = getIntent().getIntExtra("contact_type", -1);
        contacts = new ArrayList<>();
        if (contactType == 1) {
            List<RadioUserDto> radioUserDtos = (List<RadioUserDto>) getIntent().getSerializableExtra("radio_users");
            contacts = convertRadioUsers(radioUserDtos);
        } else if (contactType == 2) {
            // The listener writes to contacts and contactAdapter, so it relies on running after
            // initUI below has created the adapter.
            accountListProtocol = mHttp.createGetDTOProtocol(":same02-api:/app/system/account/list", UserListDto.UserListResultsDto.class, new HttpAPI.Listener<UserListDto.UserListResultsDto>() {
                @Override
                public void onSuccess(UserListDto.UserListResultsDto data, String resultMessage) {
                    super.onSuccess(data, resultMessage);
                    if (data != null && data.results != null) {
                        for (UserInfo user : data.results) {
                            // Each account is also saved to UserInfoCache before it is added to
                            // the list.
                            UserInfoCache.getInstance().saveUser(user, 1);
                            contacts.add(ChatContact.create(user));
                        }
                        contactAdapter.setData(contacts);
                    }
                }

                @Override
                public void onFail(HttpError error) {
                    ToastUtils2.showText(ChooseSpecialContactActivity.this, "加载官方账号失败", Toast.LENGTH_SHORT);
                }
            });
            accountListProtocol.request();
        } else {
            ToastUtils2.showText(this, "没有可选的联系人", Toast.LENGTH_SHORT);
            finish();
        }
        // Must be read before initUI, which uses it to decide whether the header shows the
        // phone-contact entry.
        chooseMobile = getIntent().getBooleanExtra("choose_mobile", false);
        initUI();
    }
}
