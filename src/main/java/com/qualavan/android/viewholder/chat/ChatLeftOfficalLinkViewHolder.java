/*
 * Left-side variant of ChatOfficalLinkViewHolder; it only supplies its layout resource, and
 * binding is inherited.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;

import com.qualavan.android.R;

public class ChatLeftOfficalLinkViewHolder extends ChatOfficalLinkViewHolder {

	private static final int mLayoutId = R.layout.chatting_item_offical_link_left;

	public ChatLeftOfficalLinkViewHolder(ChatViewHolderFactory holderFactory,
			int type, View convertView) {
		super(holderFactory, type, convertView);
	}

	public static int getLayoutId() {
		return mLayoutId;
	}
}
