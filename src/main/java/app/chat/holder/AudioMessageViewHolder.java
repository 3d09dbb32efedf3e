/*
 * Chat row holder for audio messages. It reuses ChatAudioViewAndTextHolder's binding, allows
 * floating stickers and uses the audio button as its bubble view.
 */
package app.chat.holder;

import android.view.View;

import com.qualavan.android.R;

public class AudioMessageViewHolder extends ChatAudioViewAndTextHolder {

    /**
     * This field is not final, so any code can reassign it and change what getLayoutRes returns.
     */
    public static int layoutRes = R.layout.list_item_chat_audio_out;

    public static int getLayoutRes() {
        return layoutRes;
    }

    public AudioMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    @Override
    public boolean canShowFloatStickers() {
        return true;
    }

    @Override
    public View getBubbleView() {
        return getView(R.id.btn_audio);
    }
}
