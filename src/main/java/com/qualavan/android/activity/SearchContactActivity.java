/*
 * Searches local chat contacts by name as the user types and returns the picked contact's id to
 * the caller. Every text change stores the trimmed keyword and calls filterContacts, which queries
 * ChatContact with the upper-cased keyword and passes the result to the adapter. The activity is
 * registered with EventBus from onCreate to onDestroy, and certain contact sync events rerun the
 * same filter with the current keyword. A tap finishes with "contact_id" in the result, and a long
 * press opens the contact action menu.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualavan.android.adapter.ContactAdapter;
import app.share.Logger;

import com.qualavan.android.R;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.service.socket.ContactSyncEvent;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchContactActivity extends BaseActivity implements View.OnClickListener {

    private ContactAdapter contactAdapter;
    private EditText searchEditText;
    private ListView contactListView;
    private ImageView rightImageView;
    String keyword;


    /**
     * An empty or null keyword skips the query and hands the adapter null. Otherwise the keyword
     * is upper-cased before the name query.
     */
    private void filterContacts() {
        List<ChatContact> contactList = null;

        if (StringUtils.isNotEmpty(keyword)) {
            contactList = ChatContact.queryContactsByName(keyword.toUpperCase());
            Logger.logDebug("SearchContactActivity", "filterContacts:" + contactList.size());
        }

        if (contactAdapter != null) {
            contactAdapter.setContacts(contactList);
        }
    }


    private void initUI() {
        contactAdapter = new ContactAdapter(this, null);

        getBaseLeftTextView().setText("");
        rightImageView = getBaseRightImageView();
        rightImageView.setVisibility(View.GONE);

        searchEditText = getBaseEditText();

        contactListView = findViewById(R.id.contact_list);
        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the row has no contact, the screen still finishes but sets no result, so the
                // caller receives RESULT_CANCELED.
                ChatContact contact = contactAdapter.getItem(position);
                if (contact != null) {
                    Intent result = new Intent();
                    result.putExtra("contact_id", contact.id);
                    setResult(Activity.RESULT_OK, result);
                }
                finish();
            }
        });
        contactListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so no tap is delivered; returning false
                // for an empty row lets normal handling go on.
                final ChatContact contact = (ChatContact) contactAdapter.getItem(position);
                if (contact == null) {
                    return false;
                }
                ContactActivity.showContactActions(contact, SearchContactActivity.this);
                return true;
            }
        });

        contactListView.setAdapter(contactAdapter);


        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming turns whitespace-only input into an empty keyword, which passes null to
                // the adapter.
                SearchContactActivity.this.keyword = s.toString().trim();
                filterContacts();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_base_leftbtn:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search);
        // Paired with the unregister in onDestroy, so sync events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // this will causes  activity refresh
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactSyncEvent event) {
        Logger.logDebug("SearchContactActivity", "ChatContactEvent:" + event.type);
        // Only sync success, add, delete and user-update events refilter with the current keyword;
        // every other type is ignored.
        switch (event.type) {
            case SYNC_SUCCESED:
            case ADD_CONTACT:
            case DEL_CONTACT:
            case UPDATE_CONTACT_USER:
                this.filterContacts();
                break;
            default:
                break;
        }
    }
}
