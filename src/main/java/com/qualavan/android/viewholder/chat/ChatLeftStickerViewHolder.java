/*
 * Left-side sticker row built on ChatStickerViewHolder. It supplies the layout, uses the
 * chat_msg_sdv image as the bubble, turns on floating stickers and sets a zero corner radius.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

/********************************
 * 贴纸消息item - 左侧
 ***************************/
public class ChatLeftStickerViewHolder extends ChatStickerViewHolder {

	private final static int mLayoutId = R.layout.chatting_item_msg_sticker_left;

    public ChatLeftStickerViewHolder(ChatViewHolderFactory holderFactory, int type, View convertView) {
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

    /**
     * true lets floating stickers attach to this row.
     */
    @Override
    protected boolean isSupportFloatSticker() {
        return true;
    }

	@Override
	protected int getImageCornerRadius() {
		return 0;
	}
}
