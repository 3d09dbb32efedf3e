/*
 * Location message holder that reuses ChatImageViewHolder's binding with its own layout, the chat
 * image view as its bubble and a zero dp base margin.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class LocationMessageViewHolder extends ChatImageViewHolder{

    public static int getLayoutRes(){
        return R.layout.item_chat_location;
    }

    public LocationMessageViewHolder(ChatAdapterHolders in, int viewType, View itemView){
        super(in, viewType, itemView);
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.chat_image);
    }

    @Override
    public int getBaseMarginDp(){
        return 0;
    }
}
