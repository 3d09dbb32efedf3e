/*
 * Receives the bitmap loaded for StickerMenuAction and uploads it through the host's HTTP
 * shortcuts. It keeps the original key so UploadListener can use it in the favourite step.
 */
package app.chat.holder;

import android.graphics.Bitmap;

public class UploadCallback implements ImageMessageViewHolder.ImageLoadedCallback {
    public final String uilKey;
    public final StickerMenuAction menu;

    public UploadCallback(StickerMenuAction menuAction, String uilKey) {
        menu = menuAction;
        this.uilKey = uilKey;
    }

    @Override
    public void onImageReady(Bitmap bm) {
         menu.holder.getHost().getHttpShortcuts().uploadPhoto(bm, new UploadListener(this));
    }
}
