/*
 * Shows the users of the current chat room in a list and returns the tapped user's name to the
 * caller. The room comes from the ChatRoomManager singleton at creation; when no room is current,
 * the adapter gets null instead of a user list. Picking a row sets RESULT_OK with the name under
 * "user_name" and closes the screen, while the action bar's cancel text closes it without a
 * result.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.service.socket.ChatRoomManager;

import app.adapter.ChatUserListAdapter;
import app.adapter.UserListBaseAdapter;

public class SelcetUserActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    public ListView userListView;
    public UserListBaseAdapter userAdapter;
    
    @Override
    public void initActionBar() {
        if(getSupportActionBar()==null){
            return;
        }
        // Replaces the action bar with a custom layout, hides its back and icon buttons, and turns
        // btn_go_back into a cancel button that just finishes.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(
                R.layout.ab_common_all_hidden);
        getSupportActionBar().getCustomView()
                .findViewById(R.id.btn_back)
                .setVisibility(View.GONE);
        getSupportActionBar().getCustomView()
                .findViewById(R.id.btn_icon)
                .setVisibility(View.GONE);
        TextView backTV = (TextView) getSupportActionBar().getCustomView()
                .findViewById(R.id.btn_go_back);
        backTV.setText(R.string.btn_cancel);
        backTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.me_friends);
        initUI();
        
        
    }
    
    public void initUI(){
        userListView = (ListView)findViewById(R.id.listview);
        userListView.setOnItemClickListener(this);
        ChatroomDtoCluster.Chatroom cur = getCurrentChatroom();
        userAdapter = new ChatUserListAdapter(cur == null? null:cur.userlist);
        
        userListView.setAdapter((ChatUserListAdapter)userAdapter);
    }

    public ChatroomDtoCluster.Chatroom getCurrentChatroom() {
        return ChatRoomManager.getInstance().getCurrentChatroom();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent dataIntent=new Intent();
        // No header views are added to this list, so position is passed straight to the adapter as
        // the user index.
        dataIntent.putExtra("user_name", userAdapter.getUserName(position));
        setResult(RESULT_OK, dataIntent);
        finish();
        
    }
    
    
}
