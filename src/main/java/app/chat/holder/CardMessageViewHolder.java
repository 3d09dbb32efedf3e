/*
 * Card message holder that keeps all of LinkMessageViewHolder's thumbnail, link-click and comment
 * binding and only supplies the card layout.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class CardMessageViewHolder extends LinkMessageViewHolder {

    public static int getLayoutRes() {
        return R.layout.item_chat_card;
    }

    public CardMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }
}
