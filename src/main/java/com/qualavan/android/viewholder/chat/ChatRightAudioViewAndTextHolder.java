/*
 * Right-side voice message row built on ChatAudioViewAndTextHolder. It supplies the layout,
 * returns the chat_msg_time voice bubble as the bubble view and turns on floating stickers; it
 * does not add the badge that the left side shows.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

/********************************
 * 语音消息item - 右侧
 ***************************/ 
public class ChatRightAudioViewAndTextHolder extends ChatAudioViewAndTextHolder {

    private static final String TAG = ChatRightAudioViewAndTextHolder.class.getSimpleName();
    
    private static int mLayoutId = R.layout.chatting_item_voice_msg_right;
	
	public ChatRightAudioViewAndTextHolder(ChatViewHolderFactory holderFactory,
			int type, View convertView) {
		super(holderFactory, type, convertView);
	}

	public static int getLayoutId() {
		return mLayoutId;
	}

    @Override
    public View getBubbleView() {
        return getView(R.id.chat_msg_time);
    }

	/**
	 * Unlike the left voice holder, this one overrides the check to allow floating stickers.
	 */
	@Override
	protected boolean isSupportFloatSticker() {
		return true;
	}
}
