/*
 * Transfer message row: binds like ChatMediaHolder, then shows the transferred amount for types 14
 * and 2.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

import java.text.DecimalFormat;

public class ChatTransferViewHolder extends ChatMediaHolder {

    public ChatTransferViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_transfer_message;
    }

    @Override
    public BaseChatViewHolder bindItem(int position, final ChatMessageEntity entity) {
        super.bindItem(position,entity);

        TextView amount = getView(R.id.amount);

        // amount is in hundredths: 1234 formats as "12.34" and 5 as "0.05"; a zero or negative
        // amount hides the line.
        if ((entity.type == 14 || entity.type == 2) && entity.amount > 0) {
            amount.setText(String.format("并转入 %s 元", new DecimalFormat("##0.00").format((float)entity.amount / 100)));
            amount.setVisibility(View.VISIBLE);
        } else {
            amount.setVisibility(View.GONE);
        }

        return this;
    }

}
