package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent shared post, channel, link, like or gift (view type 3): ChatMediaHolder binds it, and
 * TransferMessageViewHolder adds the amount transferred out.
 */
public class ChatRightTextViewHolder extends TransferMessageViewHolder {

    public ChatRightTextViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.item_chat_transfer;
    }

}
