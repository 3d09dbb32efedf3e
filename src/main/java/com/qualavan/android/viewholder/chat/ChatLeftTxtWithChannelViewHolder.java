/*
 * Left-side text row built on ChatTxtWithChannelViewHolder. After the inherited binding it shows
 * or hides an extra line giving a transferred amount.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

import java.text.DecimalFormat;

/********************************
 * 纯文本消息item - 左侧
 ***************************/
public class ChatLeftTxtWithChannelViewHolder extends ChatTxtWithChannelViewHolder {

	private static final int mLayoutId = R.layout.chatting_item_msg_text_left_with_channel;
	
	public ChatLeftTxtWithChannelViewHolder(ChatViewHolderFactory holderFactory,
			int type, View convertView) {
		super(holderFactory, type, convertView);
	}

    @Override
	public BaseChatViewHolder handleItem(int position, ChatMessageEntity msg) {
		super.handleItem(position, msg);
		TextView tv_like = (TextView) getView(R.id.chat_like_tv);
        // Shown only for type 14 or 2 with a positive amount. The amount is divided by 100 and
        // formatted with "##0.00": 1250 gives 12.50 and 5 gives 0.05. All other cases hide the
        // line, so a recycled row loses it.
        if ((msg.type == 14 || msg.type == 2) && msg.amount > 0) {
			tv_like.setText(String.format("并转入 %s 元", new DecimalFormat("##0.00").format(msg.amount / 100f)));
            tv_like.setVisibility(View.VISIBLE);
		}else {
            tv_like.setVisibility(View.GONE);
        }
		return this;
	}
	
	public static int getLayoutId() {
		return mLayoutId;
	}

}
