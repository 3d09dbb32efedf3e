package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Centred notice row, shown like a tip.
 */
public class ChatCenterViewHolder extends ChatTipHolder {

    public ChatCenterViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_center;
    }
}
