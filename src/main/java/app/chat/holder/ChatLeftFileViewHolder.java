package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received file message.
 */
public class ChatLeftFileViewHolder extends FileMessageViewHolder {

    public ChatLeftFileViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_file;
    }
}
