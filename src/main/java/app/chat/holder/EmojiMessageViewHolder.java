/*
 * Emoji message holder built on VideoMessageHolder's binding. It uses the chat image view as the
 * bubble and sets the base margin to zero dp.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class EmojiMessageViewHolder extends VideoMessageHolder {
    public static int getLayoutRes(){
        return R.layout.item_chat_emoji;
    }

    public EmojiMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.chat_image);
    }

    @Override
    public int getBaseMarginDp(){
        return 0;
    }
}
