/*
 * Sent-side ChatLinkViewHolder that supplies its own layout and points getBubbleView at
 * link_bubble, so whatever the superclass does with the bubble applies to that view.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent link card. The bubble is link_bubble, not the image.
 */
public class ChatRightLinkViewHolder extends ChatLinkViewHolder {

    public ChatRightLinkViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_link;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.link_bubble);
    }
}
