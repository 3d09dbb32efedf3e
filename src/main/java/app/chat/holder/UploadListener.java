/*
 * After the base success handling, adds the original image key as a favourite sticker with the
 * entity's sense id. Only success is handled here; other outcomes use the base listener's
 * behaviour.
 */
package app.chat.holder;

import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;

import app.share.StickerUtils;

public class UploadListener extends HttpAPI.Listener<UploadResultDto> {
    public final UploadCallback callback;

    public UploadListener(UploadCallback uploadCallback) {
        callback = uploadCallback;
    }

    @Override
    public void onSuccess(UploadResultDto result, String message) {
        super.onSuccess(result, message);
        StickerUtils.addStickerFav(callback.menu.holder.getHost().getHttpShortcuts(), callback.uilKey, callback.menu.entity.getSenseId(), true);
    }
}
