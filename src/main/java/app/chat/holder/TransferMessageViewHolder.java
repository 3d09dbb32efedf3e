/*
 * Adds an amount line for money transfers on top of ChatMediaHolder's binding.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

import java.text.DecimalFormat;

public class TransferMessageViewHolder extends ChatMediaHolder {

    public static int getLayoutRes() {
        return R.layout.item_chat_transfer;
    }

    public TransferMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    @Override
    public BaseChatViewHolder bindItem(int position, ChatMessageEntity currEntity) {
        super.bindItem(position, currEntity);
        TextView tvComment = getView(R.id.tv_transfer_comment);
        // Only types 14 and 2 with a positive amount show the line. The amount is divided by 100,
        // so 12345 becomes 123.45 and fills the template; all other cases hide the view.
        if ((currEntity.type == 14 || currEntity.type == 2)
                && currEntity.amount > 0) {
            String str = "并转出 %s 元";
            float amount = currEntity.amount / 100.0f;
            // The ##0.00 pattern keeps at least one integer digit and exactly two decimals, so an
            // amount of 5 becomes 0.05.
            DecimalFormat df = new DecimalFormat("##0.00");
            str = String.format(str, df.format(amount));
            tvComment.setText(str);
            tvComment.setVisibility(View.VISIBLE);
        } else {
            tvComment.setVisibility(View.GONE);
        }
        return this;
    }
}
