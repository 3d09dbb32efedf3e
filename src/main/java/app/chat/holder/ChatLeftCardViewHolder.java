/*
 * Received-side variant of CardMessageViewHolder; it changes nothing except the layout that
 * getLayoutRes gives the adapter.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received post card.
 */
public class ChatLeftCardViewHolder extends CardMessageViewHolder {

    public ChatLeftCardViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_card;
    }
}
