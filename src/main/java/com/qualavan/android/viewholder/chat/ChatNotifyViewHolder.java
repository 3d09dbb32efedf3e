/*
 * Notification row. It sets the message text and a top padding that depends on the message just
 * before it, so spacing matches the other rows. Unlike the other holders shown, its handleItem
 * does not call super.handleItem; only the text and the padding are bound.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

/********************************
 * 通知消息item
 ***************************/
public class ChatNotifyViewHolder extends BaseChatViewHolder {

	private final static int mLayoutId = R.layout.chatting_item_msg_notify;

	public ChatNotifyViewHolder(ChatViewHolderFactory holderFactory, int type, View convertView) {
		super(holderFactory, type, convertView);
	}

	@Override
	public ChatNotifyViewHolder handleItem(int position, ChatMessageEntity msg) {
		TextView tv_content = (TextView)getView(R.id.tv_chatcontent);
		tv_content.setText(msg.getTxt());

		// Null for the first item; in that case the sender is not the same and the previous item
		// counts as not media.
		ChatMessageEntity beforeItem =mAdapter.getBeforeItem(position);
		boolean sameSenderAsBefore = false;
		if (beforeItem != null) {
			Long fuid = msg.fuid;
			Long preFuid = beforeItem.fuid;
			// Both sender ids must be non-null and equal by value. A null on either side leaves
			// the message treated as coming from a different sender.
			if (preFuid != null && fuid != null && fuid.longValue() == preFuid.longValue()) {
				sameSenderAsBefore = true;
			}

		}

		/**
		 * 前一条是否是媒体消息
		 */
		boolean isBeforeNotTxtOrAudioMsg = (beforeItem != null && beforeItem
				.isNotTxtOrAudioMsg()) ? true : false;

		/*
		让通知消息和别的消息显示间距相同
		 */
		int paddingTop = getDefaultPaddingTop(sameSenderAsBefore,
				msg.isNotTxtOrAudioMsg(), isBeforeNotTxtOrAudioMsg);
		LinearLayout ll_group_pad = (LinearLayout) getView(R.id.chat_root);
		// Only the top padding is replaced; the existing left, right and bottom paddings are read
		// back and kept.
		ll_group_pad.setPadding(ll_group_pad.getPaddingLeft(),
				paddingTop,
				ll_group_pad.getPaddingRight(),
				ll_group_pad.getPaddingBottom());

		return this;
	}

	public static int getLayoutId() {
		return mLayoutId;
	}

	/**
	 * Notification rows take no floating stickers.
	 */
	@Override
	protected boolean isSupportFloatSticker() {
		return false;
	}
}
