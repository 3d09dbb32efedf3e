/*
 * Shows the contact list, fetched from the contact list endpoint, in an InviteFriendsAdapter. A
 * row tap returns that contact to the caller with RESULT_OK and finishes. The list starts empty
 * and is filled only when the request succeeds, so until then there are no rows to tap.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.InviteFriendsAdapter;
import com.qualavan.android.bean.UserListDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;

/**
 * Lists the user's contacts to invite into the chat room; the picked friend goes back to the
 * caller as "user_id" and "user_name".
 */
public class ChatRoomInviteFriendsActivity extends BaseActivity {

    private InviteFriendsAdapter adapter;

    @Override
    public String getBaseTitle() {
        return getString(R.string.title_invite_friends);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends_chat);
        ListView listView = (ListView) findViewById(R.id.lv_friends);
        adapter = new InviteFriendsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item leaves the screen open with no result set.
                UserInfo info = (UserInfo) adapter.getItem(position);
                if (info == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("user_id", info.getUserId());
                data.putExtra("user_name", info.getUsername());
                // Leaving by back instead returns RESULT_CANCELED with no data, as Android does by
                // default.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        mHttp.getDTO(":same02-api:/contact/list", UserListDto.class, new HttpAPI.Listener<UserListDto>() {
            @Override
            public void onSuccess(UserListDto dto, String msg) {
                super.onSuccess(dto, msg);
                // A null body keeps the list as it was, which is empty on the first load.
                if (dto != null) {
                    adapter.setData(dto.list);
                }
            }
        });
    }
}
