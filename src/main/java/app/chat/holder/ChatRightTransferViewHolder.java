/*
 * Sent-side VideoMessageHolder; all binding is inherited, and getLayoutRes gives the right
 * transfer layout the adapter inflates.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent video (message type 20): its snapshot, which opens the video.
 */
public class ChatRightTransferViewHolder extends VideoMessageHolder {

    public ChatRightTransferViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_transfer;
    }
}
