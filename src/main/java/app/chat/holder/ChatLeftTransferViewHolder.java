/*
 * Received-side VideoMessageHolder; all binding is inherited, and getLayoutRes gives the left
 * transfer layout the adapter inflates.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received video (message type 20): its snapshot, which opens the video.
 */
public class ChatLeftTransferViewHolder extends VideoMessageHolder {

    public ChatLeftTransferViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_transfer;
    }
}
