/*
 * Reuses all of ChatRightStickerViewHolder's binding for received stickers; only getLayoutRes
 * differs, so any change to the sent holder also applies here.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received sticker: the sent sticker's bubble on the received side's layout.
 */
public class ChatLeftStickerViewHolder extends ChatRightStickerViewHolder {

    public ChatLeftStickerViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_sticker;
    }
}
