/*
 * Binds text rows: it sets the message text and adjusts the top padding by comparing the sender
 * with the previous row from the adapter. Floating stickers are disabled for this holder.
 */
package app.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

public class TextMessageViewHolder extends BaseChatViewHolder{
    public static int getLayoutRes(){
        return R.layout.list_item_chat_text_out_new;
    }

    public TextMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    /**
     * super.bindItem is not called, so only the text and the padding are set here.
     */
    @Override
    public TextMessageViewHolder bindItem(int position, ChatMessageEntity e) {
        TextView tvContent = getView(R.id.content_text);
        tvContent.setText(e.getTxt());

        // The previous entity is used as the neighbour; when the adapter returns null, sameUser
        // stays false.
        ChatMessageEntity prev = adapter.getPreviousItem(position);
        boolean sameUser = false;
        if (prev != null) {
            Long me = e.fuid;
            Long prevId = prev.fuid;
            // Both sender ids must be non-null and equal as long values; comparing unboxed values
            // avoids comparing Long objects by identity.
            sameUser = prevId != null && me != null && me.longValue() == prevId.longValue();
        }

        // A missing previous row counts as a text or audio row, because the third argument is then
        // false.
        int topPadding = calcTopPadding(sameUser, e.isNotTxtOrAudioMsg(), prev != null && prev.isNotTxtOrAudioMsg());
        LinearLayout mItem = (LinearLayout) getView(R.id.item_layout);
        // Only the top padding changes; left, right and bottom keep their current values.
        mItem.setPadding(mItem.getPaddingLeft(), topPadding, mItem.getPaddingRight(), mItem.getPaddingBottom());
        return this;
    }

    @Override
    public boolean canShowFloatStickers() {
        return false;
    }
}
