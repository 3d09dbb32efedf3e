/*
 * File message holder that inherits ChatLinkViewHolder's binding, supplies the file layout and
 * reports the reply button as its bubble view.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class FileMessageViewHolder extends ChatLinkViewHolder{

    public static int getLayoutRes(){
        return R.layout.item_chat_file;
    }

    public FileMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.btn_reply);
    }
}
