/*
 * Right-side picture row built on ChatImageViewHolder. It supplies the layout, uses chat_msg_sdv
 * as the bubble and sets a zero corner radius; unlike the left variant it does not override
 * isSupportFloatSticker.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

/********************************
 * 图片消息item - 右侧
 ***************************/
public class ChatRightImageViewHolder extends ChatImageViewHolder {

	private final static int mLayoutId = R.layout.chatting_item_msg_image_right;

	public ChatRightImageViewHolder(ChatViewHolderFactory holderFactory,
			int type, View convertView) {
		super(holderFactory, type, convertView);
	}

	/**
	 * 添加移动气泡所需要的ImageView
	 */
	@Override
	public View getBubbleView() {
		return getView(R.id.chat_msg_sdv);
	}
	
	public static int getLayoutId() {
		return mLayoutId;
	}

	@Override
	protected int getImageCornerRadius() {
		return 0;
	}

}
