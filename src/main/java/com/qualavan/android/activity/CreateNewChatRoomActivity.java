/*
 * Screen that creates a chat room or, when a room id arrives in the intent, edits an existing one.
 * launch copies the room's fields into intent extras, and onCreate rebuilds them into the chatroom
 * field, which the text watchers, the avatar upload and the submit handler all read and write.
 * updateButtonState enables submit only while both topic and icon are non-empty; icon is filled by
 * an uploaded photo's URL or, in onResume, by the logged-in user's avatar. Submit sends the fields
 * to updateRoomInfo or createChatRoom, and on success opens the resulting room and finishes.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.socket.ChatRoomManager;

import app.share.DensityUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

import java.util.HashMap;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class CreateNewChatRoomActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = CreateNewChatRoomActivity.class.getSimpleName();
    private SvgSimpleDraweeView avatarView;
    private EditText topicEdit;
    private EditText descEdit;
    private Button submitButton;

    /**
     * Assigned when a picked image passes the size check; no other member here reads it.
     */
    private Bitmap pendingBitmap;

    /**
     * Working copy of the room being edited; its fields are updated as the user types or uploads,
     * and submit sends them.
     */
    private ChatroomDtoCluster.Chatroom chatroom;

    /**
     * A null chatroom adds no extras, so onCreate reads every field back as null and the screen
     * opens in create mode.
     */
    public static void launch(Activity activity, ChatroomDtoCluster.Chatroom chatroom){
        Intent intent = new Intent(activity, CreateNewChatRoomActivity.class);
        if (chatroom != null){
            intent.putExtra("room_id", chatroom.room_id);
            intent.putExtra("topic",chatroom.topic);
            intent.putExtra("desc",chatroom.desc);
            intent.putExtra("icon",chatroom.icon);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_chat_room);
        // Chatroom is an inner class, so an enclosing ChatroomDtoCluster instance is needed to
        // build one.
        ChatroomDtoCluster cluster = new ChatroomDtoCluster();
        ChatroomDtoCluster.Chatroom chatroom = cluster.new Chatroom();
        chatroom.topic = getIntent().getStringExtra("topic");
        chatroom.room_id = getIntent().getStringExtra("room_id");
        chatroom.desc = getIntent().getStringExtra("desc");
        chatroom.icon = getIntent().getStringExtra("icon");
        this.chatroom = chatroom;

        // initUI must run before the receiver is registered, because onReceive writes into
        // avatarView.
        initUI();
        registerAvatarReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterAvatarReceiver();
    }

    /**
     * Registered in onCreate and removed in onDestroy, so avatar broadcasts only reach this screen
     * while it exists.
     */
    private void registerAvatarReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.ACTION_CHAT_ROOM_SET_AVATAR_SUCCESS");
        getActivity().registerReceiver(avatarReceiver, filter);
    }

    private void unregisterAvatarReceiver() {
        if (avatarReceiver != null) {
            // Exceptions from unregistering are caught and printed, so teardown never fails
            // because of the receiver.
            try {
                getActivity().unregisterReceiver(avatarReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * On the set-avatar broadcast, shows the bitmap held in MediaPickHelper.chatRoomAvatar, if
     * there is one.
     */
    private BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.qualavan.android.ACTION_CHAT_ROOM_SET_AVATAR_SUCCESS")) {
                if(MediaPickHelper.chatRoomAvatar != null){
                    avatarView.setImageBitmap(MediaPickHelper.chatRoomAvatar);
                }
            }
        }
    };

    /**
     * Enables and whitens the button only when topic and icon are both non-empty, otherwise greys
     * and disables it. The label is chosen separately: a non-empty room_id means save, otherwise
     * create.
     */
    private void updateButtonState() {
        if (TextUtils.isEmpty(chatroom.topic) || TextUtils.isEmpty(chatroom.icon)) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.btn_disable_text_green_color));
        } else {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color.white));
        }
        if(!TextUtils.isEmpty(chatroom.room_id)){
            submitButton.setText(getString(R.string.btn_save));
        }else {
            submitButton.setText(getString(R.string.create));
        }
    }


    /**
     * Requests a square image of 115 dp on each side, converted to pixels for this screen's
     * density.
     */
    private void loadAvatar(String avatarUrl) {
        LogUtils.logDebug(TAG,"updateRniv");
        if (null != avatarView) {
            // 无论头像是否为 null, 都设置 uri
            avatarView.setImageURI(ImageUtils.buildCloudImageUrlSized(avatarUrl,
                    DensityUtils.toPx(this, 115.0f),
                    DensityUtils.toPx(this, 115.0f)));
        }
    }

    @Override
    public void initActionBar() {

        if(getSupportActionBar() == null){
            return;
        }
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_center_title);

        View customBar = getSupportActionBar().getCustomView();
        customBar.findViewById(R.id.r_btn_img).setVisibility(View.GONE);
        customBar.findViewById(R.id.tv_txt).setVisibility(View.GONE);

        TextView backBtn = (TextView) customBar.findViewById(R.id.back_btn);
        backBtn.setText(R.string.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) customBar.findViewById(R.id.title_tv);
        // The title reads a serialized Chatroom from the "chatroom" extra, not the field-by-field
        // extras onCreate reads; a non-empty room_id there gives the edit title.
        ChatroomDtoCluster.Chatroom chatroom = (ChatroomDtoCluster.Chatroom) getIntent().getSerializableExtra("chatroom");
        if(chatroom  != null  && !TextUtils.isEmpty(chatroom.room_id)){
            tvTitle.setText(R.string.edit_group_info);
        }else {
            tvTitle.setText(R.string.create_group);
        }
    }

    private void initUI() {
        avatarView = (SvgSimpleDraweeView) findViewById(R.id.rl_avatar);
        // Only an existing icon is shown here; onResume loads the avatar again after this.
        if (!TextUtils.isEmpty(chatroom.icon)) {
            avatarView.setImageURI(ImageUtils.buildCloudImageUrlSized(chatroom.icon,
                    DensityUtils.toPx(this, 115.0f),
                    DensityUtils.toPx(this, 115.0f)));
        }
        topicEdit = (EditText) findViewById(R.id.name_edt);
        descEdit = (EditText) findViewById(R.id.desc_edt);

        if (!TextUtils.isEmpty(chatroom.topic)) {
            topicEdit.setText(chatroom.topic);
        }
        if (!TextUtils.isEmpty(chatroom.desc)) {
            descEdit.setText(chatroom.desc);
        }

        submitButton = (Button)findViewById(R.id.submit);
        findViewById(R.id.ll_change_avatar).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        submitButton.setOnClickListener(this);


        // Sets the initial state before the watchers exist, so prefilled topic and icon already
        // count toward enabling submit.
        updateButtonState();
        topicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims the topic by resetting the text, which fires this watcher again. For
                // example, an 11-character topic is replaced by its first 9 characters, and the
                // second pass stores those 9 and refreshes the button.
                if (s.length() > 10) {
                    topicEdit.setText(s.subSequence(0, 9));
                } else {
                    chatroom.topic = s.toString();
                    updateButtonState();
                }
            }
        });
        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimming as the topic, with different limits: 31 characters or more are cut
                // to the first 29 on the second pass. The description does not affect the button
                // state.
                if (s.length() > 30) {
                    descEdit.setText(s.subSequence(0, 29));
                } else {
                    chatroom.desc = s.toString();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_avatar:
            case R.id.ll_change_avatar:
                // Asks for a thumbnail and forbids cropping beyond the image edges; the picked
                // image comes back in onRequestedCameraOrGalleryImage.
                MediaPickHelper.PickOptions options = new MediaPickHelper.PickOptions();
                options.needThumbnail = true;
                options.allowCropToOutsideImage = false;
                requestCameraOrGalleryImage(options);
                break;
            case R.id.submit:
                // The button is disabled before the field check, so the early return below leaves
                // it disabled until updateButtonState runs again.
                submitButton.setEnabled(false);
                submitButton.setTextColor(getResources().getColor(R.color.btn_disable_text_green_color));
                HashMap<String, String> map = new HashMap<>();
                if (LocalUserInfoUtils.isLoggedIn(this)) {
                    // user_id is sent only when a user is logged in.
                    map.put("user_id", String.valueOf(LocalUserInfoUtils.getInstance().getUserId()));
                }
                if (TextUtils.isEmpty(chatroom.icon) || TextUtils.isEmpty(chatroom.topic)) {
                    return;
                }
                map.put("icon", chatroom.icon);
                map.put("topic", chatroom.topic);
                // desc is sent only when non-empty.
                if (!TextUtils.isEmpty(chatroom.desc))
                    map.put("desc", chatroom.desc);
                int openGroupSuccess;
                int openGroupFail;
                // An empty room_id means create mode and takes the open-group messages. Otherwise
                // the room_id is added to the request and the update messages are used.
                if (TextUtils.isEmpty(chatroom.room_id)){
                    openGroupSuccess = R.string.group_open_success;
                    openGroupFail = R.string.group_open_fail;
                } else {
                    map.put("room_id", chatroom.room_id);
                    openGroupSuccess = R.string.update_success;
                    openGroupFail = R.string.update_fail;
                }
                // Copied into final locals so the anonymous listener can capture them.
                final int successMsg = openGroupSuccess;
                final int failMsg = openGroupFail;
                HttpAPI.Listener listener = new HttpAPI.Listener<ChatroomDtoCluster.Chatroom>() {
                    @Override
                    public void onSuccess(ChatroomDtoCluster.Chatroom chatroom, String header) {
                        super.onSuccess(chatroom, header);
                        Toast.makeText(CreateNewChatRoomActivity.this, successMsg, Toast.LENGTH_SHORT).show();
                        ChatRoomManager.getInstance().openChatRoomActivity(chatroom, CreateNewChatRoomActivity.this);
                        finish();
                    }
                    @Override
                    public void onFail(HttpError httpError) {
                        Toast.makeText(CreateNewChatRoomActivity.this, failMsg, Toast.LENGTH_SHORT).show();
                        // On failure the button is re-enabled so the user can retry.
                        submitButton.setEnabled(true);
                        submitButton.setTextColor(getResources().getColor(R.color.white));
                    }
                };
                // The same map and listener serve both calls; room_id decides which endpoint is
                // used.
                if (!TextUtils.isEmpty(chatroom.room_id)){
                    ChatRoomManager.getInstance().updateRoomInfo(map, listener);
                }else {
                    ChatRoomManager.getInstance().createChatRoom(map, listener);
                }
                break;
        }
    }

    @Override
    public void onRequestedCameraOrGalleryImage(String filePath, String fileUri, ImageUtils.ImageSize2 size, final Bitmap bitmap, MediaPickHelper.PickOptions options) {

        // Images narrower or shorter than 240 px are rejected. For example, 300×200 fails on
        // height and nothing is uploaded.
        if (bitmap.getWidth() < 240
                || bitmap.getHeight() < 240) {
            Toast.makeText(this, R.string.chat_room_avatar_too_small_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        pendingBitmap = bitmap;
        // The chosen bitmap is shown at once, before the upload finishes.
        avatarView.setImageBitmap(bitmap);
        ToastUtils2.showToast(this, getString(R.string.modifying_group_avatar), Toast.LENGTH_SHORT);

        mHttp.uploadPhoto(bitmap, new HttpAPI.Listener<UploadResultDto>() {
            @Override
            public void onSuccess(UploadResultDto uploadResult, String header) {
                super.onSuccess(uploadResult, header);
                // A null upload result changes nothing: icon stays as it was and the button state
                // is not recomputed.
                if (uploadResult != null) {
                    chatroom.icon = uploadResult.url;
                    loadAvatar(chatroom.icon);
                    ToastUtils2.showToast(CreateNewChatRoomActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT);
                    // Stores the bitmap in MediaPickHelper for later screens; updateButtonState
                    // then reflects the new icon.
                    MediaPickHelper.setChatRoomAvatar(CreateNewChatRoomActivity.this, bitmap);
                    updateButtonState();
                }
            }

            @Override
            public void onFail(HttpError httpError) {
                ToastUtils2.showError(CreateNewChatRoomActivity.this, httpError, getString(R.string.modify_group_avatar_fail));
            }
        });
    }

    @Override
    protected void onResume() {
        LogUtils.logDebug(TAG,"onResume");
        super.onResume();
        // In create mode with no icon yet, the logged-in user's avatar is used as the icon, so a
        // default is sent on submit. updateButtonState is not called here.
        if (TextUtils.isEmpty(chatroom.icon) && LocalUserInfoUtils.isLoggedIn(this)) {
            chatroom.icon = LocalUserInfoUtils.getInstance().getAvatar();
        }
        loadAvatar(chatroom.icon);
    }
}
