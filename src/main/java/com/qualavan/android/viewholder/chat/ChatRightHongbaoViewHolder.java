/*
 * Right-side variant of ChatHongbaoViewHolder. It supplies the chatting_item_honbao_right layout
 * and returns hongbao_bubble_root as the bubble view; all binding is inherited.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

public class ChatRightHongbaoViewHolder extends ChatHongbaoViewHolder {

    private static final int mLayoutId = R.layout.chatting_item_honbao_right;

    public ChatRightHongbaoViewHolder(ChatViewHolderFactory factory, int type,
                                      View convertView) {
        super(factory, type, convertView);
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.hongbao_bubble_root);
    }

    public static int getLayoutId() {
        return mLayoutId;
    }

}
