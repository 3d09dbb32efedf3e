/*
 * Binds centred notice rows: bindItem first lets ChatTipHolder do its shared binding, then writes
 * the message entity's text into txtMessage. getLayoutRes supplies the layout the adapter inflates
 * for this holder.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

/**
 * Centred notice row, shown like a tip, with the message's own text: a notice's, or the line
 * that tells who withdrew a message.
 */
public class ChatCenterViewHolder extends ChatTipHolder {

    public ChatCenterViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_center;
    }

    @Override
    public ChatTipHolder bindItem(int position, ChatMessageEntity messageEntity) {
        // The shared tip binding runs first, so the text set below is applied after it.
        super.bindItem(position, messageEntity);
        ((TextView) getView(R.id.txtMessage)).setText(messageEntity.getTxt());
        return this;
    }
}
