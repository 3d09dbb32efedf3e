/*
 * Right-side variant of the official-link chat row: it adds nothing to the parent's binding and
 * only supplies its own layout resource through the static getLayoutId.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

public class ChatRightOfficalLinkViewHolder extends ChatOfficalLinkViewHolder {

    private static final int mLayoutId = R.layout.chatting_item_offical_link_right;


    public ChatRightOfficalLinkViewHolder(ChatViewHolderFactory factory, int viewId, View view) {
        super(factory, viewId, view);
    }

    public static int getLayoutId(){
        return mLayoutId;
    }

}
