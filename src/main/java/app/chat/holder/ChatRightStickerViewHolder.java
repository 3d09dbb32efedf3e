/*
 * Sent sticker row on ImageMessageViewHolder with its own layout; it allows floating stickers,
 * treats the image view as the bubble and applies no base margin.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class ChatRightStickerViewHolder extends ImageMessageViewHolder {

    public ChatRightStickerViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_sticker;
    }

    @Override
    public boolean canShowFloatStickers() {
        return true;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.message_image);
    }

    @Override
    public int getBaseMarginDp() {
        return 0;
    }
}
