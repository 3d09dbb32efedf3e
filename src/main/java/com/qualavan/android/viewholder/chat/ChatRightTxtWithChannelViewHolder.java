/*
 * Right-side text row with a channel: after the parent binds the message, it shows or hides one
 * extra line that states an amount sent with it.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

import java.text.DecimalFormat;

public class ChatRightTxtWithChannelViewHolder extends ChatTxtWithChannelViewHolder {
    private static final int mLayoutId = R.layout.chatting_item_msg_text_right_with_channel;


    public ChatRightTxtWithChannelViewHolder(ChatViewHolderFactory factory, int viewId, View view) {
        super(factory, viewId, view);
    }

    @Override
    public BaseChatViewHolder handleItem(int position, ChatMessageEntity chatMessageEntity) {
        super.handleItem(position, chatMessageEntity);
        TextView likeTv = getView(R.id.chat_like_tv);
        // Only types 14 and 2 with a positive amount show the line. Every other case hides it,
        // which also clears a line left visible from an earlier message bound to this holder.
        if ((chatMessageEntity.type == 14 || chatMessageEntity.type == 2)
                && chatMessageEntity.amount > 0) {
            // The amount is divided by 100 and formatted with two decimals, so 1250 shows as 12.50
            // and 5 shows as 0.05 inside the fixed text.
            likeTv.setText(String.format("并转出 %s 元", new DecimalFormat("##0.00").format(chatMessageEntity.amount / ((float) 100))));
            likeTv.setVisibility(View.VISIBLE);
        } else {
            likeTv.setVisibility(View.GONE);
        }
        return this;
    }

    public static int getLayoutId() {
        return mLayoutId;
    }
}
