/*
 * Received link row: supplies the left link layout and uses link_bubble as the bubble view for the
 * base binding.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class ChatLeftLinkViewHolder extends ChatLinkViewHolder {

    public ChatLeftLinkViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_link;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.link_bubble);
    }

}
