/*
 * Right-side sticker or picture row that keeps all binding from ChatStickerViewHolder and only
 * changes three things: its own layout, square image corners (radius 0), and the image view itself
 * as the bubble.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

public class ChatRightStickerViewHolder extends ChatStickerViewHolder {
    private static final int mLayoutId = R.layout.chatting_item_msg_sticker_right;

    public ChatRightStickerViewHolder(ChatViewHolderFactory factory, int viewId, View view) {
        super(factory, viewId, view);
    }

    @Override
    protected int getImageCornerRadius() {
        return 0;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.chat_msg_sdv);
    }


    public static int getLayoutId() {
        return mLayoutId;
    }
}
