/*
 * Binds received voice messages: AudioMessageViewHolder does all of the binding, and only the
 * layout returned by getLayoutRes differs from the sent side.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Received voice message.
 */
public class ChatLeftAudioViewHolder extends AudioMessageViewHolder {

    public ChatLeftAudioViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_left_audio;
    }
}
