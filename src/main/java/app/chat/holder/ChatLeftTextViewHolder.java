package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received text message. Behaviour comes from LinkMessageViewHolder.
 */
public class ChatLeftTextViewHolder extends LinkMessageViewHolder {

    public ChatLeftTextViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_text;
    }
}
