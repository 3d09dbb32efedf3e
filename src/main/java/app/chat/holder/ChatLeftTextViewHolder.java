/*
 * Adds nothing to ChatTransferViewHolder except getLayoutRes, which supplies the transfer-message
 * layout that the adapter inflates for view type 2.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received shared post, channel, link, like or gift (view type 2): ChatMediaHolder binds it, and
 * ChatTransferViewHolder adds the amount transferred in.
 */
public class ChatLeftTextViewHolder extends ChatTransferViewHolder {

    public ChatLeftTextViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_transfer_message;
    }
}
