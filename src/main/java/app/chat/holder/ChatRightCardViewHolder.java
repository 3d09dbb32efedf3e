/*
 * Sent-side CardMessageViewHolder; only getLayoutRes differs, naming the layout the adapter
 * inflates for sent cards.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent post card.
 */
public class ChatRightCardViewHolder extends CardMessageViewHolder {

    public ChatRightCardViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_card;
    }
}
