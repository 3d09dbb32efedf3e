package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received transfer.
 */
public class ChatLeftTransferViewHolder extends ChatTransferViewHolder {

    public ChatLeftTransferViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_transfer;
    }
}
