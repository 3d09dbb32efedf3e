/*
 * Video message holder that reuses ImageMessageViewHolder's image and sticker binding and menu,
 * with its own layout, the chat image view as its bubble and a zero dp base margin.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class VideoMessageViewHolder extends ImageMessageViewHolder{

    public static int getLayoutRes(){
        return R.layout.item_chat_video;
    }

    public VideoMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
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
