/*
 * Received voice-and-text row: after the shared binding, it shows the red dot only for an unplayed
 * type 7 message and names the bubble view for the base class.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;
import com.qualavan.android.dao.entity.ChatMessageEntity;

import app.share.Logger;

public class ChatLeftAudioViewAndTextHolder extends ChatAudioViewAndTextHolder {


    public ChatLeftAudioViewAndTextHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_left_audio_and_text;
    }

    @Override
    public BaseChatViewHolder bindItem(int position, ChatMessageEntity entity) {
        super.bindItem(position, entity);

        // Playing the message through ensureEntityIsPlayed hides this dot and saves isPlayed as 1,
        // so the dot stays hidden on later binds.
        boolean needShowRedDot = entity != null && entity.isPlayed == 0 && entity.type == 7;
        Logger.logDebug( "ChatLeftAudioViewAndTextHolder","handlerItem："+ needShowRedDot);
        getView(R.id.red_dot).setVisibility(needShowRedDot ? View.VISIBLE : View.GONE);

        return this;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.bubble);
    }

}
