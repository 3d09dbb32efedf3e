package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent text message. Behaviour comes from LinkMessageViewHolder.
 */
public class ChatRightTextViewHolder extends LinkMessageViewHolder {

    public ChatRightTextViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_text;
    }

}
