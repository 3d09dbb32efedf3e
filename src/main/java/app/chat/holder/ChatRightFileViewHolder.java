/*
 * Sent-side picture row built on ChatImageViewHolder. It returns its own layout and overrides the
 * bubble hooks, so floating stickers are allowed and the bubble is the message_image view.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent picture (message type 6): the picture itself is the bubble, with no base margin.
 */
public class ChatRightFileViewHolder extends ChatImageViewHolder {

    public ChatRightFileViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_file;
    }

    /**
     * Always true, so stickers may float over sent pictures.
     */
    @Override
    public boolean canShowFloatStickers() {
        return true;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.message_image);
    }

    @Override
    public int getBaseMarginDp() {
        return 0;
    }
}
