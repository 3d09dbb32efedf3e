/*
 * Sent-side counterpart of the received voice holder: AudioMessageViewHolder does all of the
 * binding, and getLayoutRes supplies the sent-side layout.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

/**
 * Sent voice message.
 */
public class ChatRightAudioViewHolder extends AudioMessageViewHolder {

    public ChatRightAudioViewHolder(ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static int getLayoutRes() {
        return R.layout.c_item_chat_right_audio;
    }
}
