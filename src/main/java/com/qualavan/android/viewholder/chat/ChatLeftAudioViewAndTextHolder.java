/*
 * Left-side voice message row. It binds through ChatAudioViewAndTextHolder, then shows or hides an
 * unplayed badge, and names the voice bubble view.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.utils.LogUtils;

/********************************
 * 语音消息item - 左侧
 ***************************/
public class ChatLeftAudioViewAndTextHolder extends ChatAudioViewAndTextHolder {

    private static final int mLayoutId = R.layout.chatting_item_voice_msg_left;
	
	public ChatLeftAudioViewAndTextHolder(ChatViewHolderFactory holderFactory,
			int type, View convertView) {
		super(holderFactory, type, convertView);
	}
	
	@Override
	public BaseChatViewHolder handleItem(int position, ChatMessageEntity msg) {
		super.handleItem(position, msg);

        //是否显示语音消息的Badge
        boolean isShowBadge = msg != null && msg.isPlayed == 0 && msg.type == 7;
        LogUtils.d("ChatLeftAudioViewAndTextHolder", "handlerItem：" + isShowBadge);
        // The badge shows only for a non-null type 7 message whose isPlayed is 0. Every other case
        // sets GONE explicitly, so a recycled row never keeps a stale badge.
        getView(R.id.badge_tv).setVisibility(isShowBadge ? View.VISIBLE : View.GONE);

		return this;
	}

    @Override
    public View getBubbleView() {
        // chat_msg_time is the voice bubble (its background and tap play the voice), not the time label.
        return getView(R.id.chat_msg_time);
    }

	/**
	 * Static, so the layout can be read before any holder instance exists.
	 */
	public static int getLayoutId() {
		return mLayoutId;
	}
}
