/*
 * Shows a fixed unknown-message-type label in the notify layout for any message it is given,
 * whatever the message holds.
 */
package com.qualavan.android.viewholder.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.dao.entity.ChatMessageEntity;

public class ChatUnknowViewHolder extends BaseChatViewHolder{

    private static final int mLayoutId = R.layout.chatting_item_msg_notify;

    public ChatUnknowViewHolder(ChatViewHolderFactory factory, int viewId, View view) {
        super(factory, viewId, view);
    }

    /**
     * Does not call super.handleItem. It only sets the label from the application context and
     * recomputes the top padding, keeping the root's other paddings.
     */
    @Override
    public ChatUnknowViewHolder handleItem(int position, ChatMessageEntity chatMsg) {
        TextView tv_chatcontent = getView(R.id.tv_chatcontent);
        tv_chatcontent.setText(SameApplication.getAppContext().getString(R.string.label_unknow_msg_type));
        int paddingTop = getDefaultPaddingTop(false, chatMsg.isNotTxtOrAudioMsg(),true);
        LinearLayout chat_root = getView(R.id.chat_root);
        chat_root.setPadding(chat_root.getPaddingLeft(), paddingTop, chat_root.getPaddingRight(), chat_root.getPaddingBottom());
        return this;
    }

    public static int getLayoutId() {
        return mLayoutId;
    }

}
