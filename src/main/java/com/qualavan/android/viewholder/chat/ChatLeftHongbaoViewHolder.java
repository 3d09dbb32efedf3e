/*
 * Left-side variant of ChatHongbaoViewHolder. It supplies its own layout resource and returns
 * hongbao_bubble_root as the bubble view; all binding is inherited.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

public class ChatLeftHongbaoViewHolder extends ChatHongbaoViewHolder {

    private static final int mLayoutId = R.layout.chatting_item_hongbao_left;

    public ChatLeftHongbaoViewHolder(ChatViewHolderFactory factory, int type, View convertView) {
        super(factory, type, convertView);
    }

    public static int getLayoutId() {
        return mLayoutId;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.hongbao_bubble_root);
    }
}
