/*
 * Binds a system tip row that always shows the same notice text and adjusts only the row's top
 * padding from the message kind.
 */
package app.chat.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.dao.entity.ChatMessageEntity;

public class ChatTipHolder extends BaseChatViewHolder {
    public ChatTipHolder(ChatAdapterHolders host, int type, View itemView) {
        super(host, type, itemView);
    }
    public static int getLayoutId(){
        return R.layout.item_chat_tip;
    }

    @Override
    public ChatTipHolder bindItem(int position, ChatMessageEntity messageEntity) {
        TextView textView = getView(R.id.txtMessage);
        textView.setText(SameApplication.getAppContext().getString(R.string.same_notice_check_enable));
        // The top padding depends on whether the message is neither text nor audio; the left,
        // right and bottom padding stay as they are.
        int topPadding = calcTopPadding(false, messageEntity.isNotTxtOrAudioMsg(), true);
        LinearLayout layout = getView(R.id.txtMessageWrapper);
        layout.setPadding(layout.getPaddingLeft(), topPadding, layout.getPaddingRight(), layout.getPaddingBottom());
        return this;
    }
}
