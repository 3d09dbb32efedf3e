/*
 * Renders one chat room as a card: the room icon, topic, online-user count, up to ten small member
 * avatars, a tinted cover layer and a full-room ring. Both constructors inflate the layout into
 * this view and cache its children, so `updateView` can be called repeatedly (for example on reuse
 * in a list) to rebind the card. Each call to `updateView` sets every bound child again, except
 * when the room-capacity lookup throws. In that case the ring, the cover alpha and the count text
 * keep their previous values.
 */
package com.qualavan.android.widget.chatroom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import app.share.BitmapUtils;
import app.share.Logger;
import app.share.DensityUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ChatRoomItemView extends FrameLayout {
    private static final String TAG = ChatRoomItemView.class.getSimpleName();

    private ViewGroup mRoot;
    private Context mContext;

    private SvgSimpleDraweeView mAvatarRniv; // 头像
    private ImageView mCoverRiv; // 渐变层 颜色会随着用户增多加深
    private TextView mNameTv; // 名字
    private TextView mUserNumTv; // 房间人气
    private android.view.View mRingView; // 环形标志
    private RelativeLayout mAvatarContainerRl; // 用户头像容器布局
    private List<SvgSimpleDraweeView> mAvatarViewList;
    /**
     * Avatar slot ids in display order: slot i shows the avatar of `userlist.get(i)`.
     */
    private int[] mAvatarId = new int[]{R.id.item_chat_room_avatar_one, R.id.item_chat_room_avatar_two, //
            R.id.item_chat_room_avatar_three, R.id.item_chat_room_avatar_four, R.id.item_chat_room_avatar_five, //
            R.id.item_chat_room_avatar_six, R.id.item_chat_room_avatar_seven, R.id.item_chat_room_avatar_eight, //
            R.id.item_chat_room_avatar_nine, R.id.item_chat_room_avatar_ten};

    private static final int MAX_USER_COUNT = 10;

    public ChatRoomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    public ChatRoomItemView(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    private void initUI() {
        // With attachToRoot set to true, inflate returns the parent passed in, so `mRoot` is this
        // view itself.
        mRoot = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.cluster_chatroom_button_view, this,// 视图
                true);
        // 头像
        mAvatarRniv = mRoot.findViewById(R.id.cluster_chatroom_button_avatar);
        //渐变层
        mCoverRiv = mRoot.findViewById(R.id.cluster_chatroom_button_cover);
        //名字
        mNameTv = mRoot.findViewById(R.id.cluster_chatroom_button_name_tv);
        // 用户人气
        mUserNumTv = mRoot.findViewById(R.id.cluster_chatroom_button_usernum_tv);
        // 环形标识
        mRingView = mRoot.findViewById(R.id.cluster_chatroom_button_ring_view);
        // 用户头像集合
        mAvatarContainerRl = mRoot.findViewById(R.id.cluster_chatroom_button_avatar_container_ll);

        mAvatarViewList = new ArrayList<>();
        for (int i = 0; i < mAvatarId.length; i++) {
            // Lookups run after inflation, so each slot view is already a child of this view.
            mAvatarViewList.add(findViewById(mAvatarId[i]));
        }
    }

    /**
     * Rebinds every child from one room; a null room leaves the card showing whatever it had
     * before.
     */
    public void updateView(ChatroomDtoCluster.Chatroom chatroom) {
        if (chatroom == null) {
            return;
        }

        // 设置房间名称
        mNameTv.setText(chatroom.topic);

        // 这里设置房间头像
        int cloudImageWH = DensityUtils.dpToPx(SameApplication.getAppContext(), 44);
        String icon = chatroom.icon;
        String url = icon;
        // An icon URL that already contains "imageView" is used unchanged; any other non-null icon
        // is rewritten to a 44dp square size, and a null icon is passed through as null.
        if (icon != null && !icon.contains("imageView")) {
            url = BitmapUtils.buildCloudImageUrlSized(chatroom.icon, cloudImageWH, cloudImageWH);
        }

        mAvatarRniv.setImageURI(url);

        int onlineCount = 0;
        List<ChatroomDtoCluster.ChatroomUser> userList = chatroom.userlist;
        if (userList != null && userList.size() > 0) {
            onlineCount = chatroom.userlist.size();// 在线用户数
            int avatarSize = DensityUtils.dpToPx(SameApplication.getAppContext(), 20);// 头像大小
            // 设置用户头像
            for (int i = 0; i < mAvatarViewList.size(); i++) {
                SvgSimpleDraweeView avatarSdv = mAvatarViewList.get(i);
                // A slot is shown only if a user exists at that index and has a non-empty avatar.
                // With 3 users, slots 0–2 may show and slots 3–9 go INVISIBLE, which keeps their
                // layout space. Users past the tenth are still counted but get no slot.
                if (i < onlineCount && !TextUtils.isEmpty(userList.get(i).avatar)) {
                    avatarSdv.setImageURI(
                            BitmapUtils.buildCloudImageUrlSized(userList.get(i).avatar, avatarSize, avatarSize));
                    avatarSdv.setVisibility(View.VISIBLE);
                } else {
                    avatarSdv.setVisibility(View.INVISIBLE);
                }
            }
            mAvatarContainerRl.setVisibility(View.VISIBLE);
        } else {
            mAvatarContainerRl.setVisibility(View.INVISIBLE);
        }

        // A failing capacity lookup skips the ring, alpha and count updates below and only logs
        // the error.
        try {
            int maxUserCount = ChatRoomManager.getInstance().getRoomCapacity();

            // 设置满房状态
            if (onlineCount >= maxUserCount) {
                mRingView.setVisibility(View.VISIBLE);
            } else {
                mRingView.setVisibility(View.INVISIBLE);
            }

            // 设置房间人数 和 遮罩层透明度
            float alpha = (float) ((float) onlineCount / maxUserCount * 0.65 + 0.2);
            mCoverRiv.setAlpha(alpha);

            mUserNumTv.setText(StringUtils.formatCount(onlineCount));

        } catch (Exception e) {
            Logger.logDebug(TAG, "getRoomCapacity error: " + e.getMessage());
        }
    }
}
