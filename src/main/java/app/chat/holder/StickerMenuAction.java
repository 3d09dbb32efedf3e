/*
 * Dialog button that adds a long-pressed image or sticker to favourites. A sticker with a positive
 * id that is already a favourite only shows a toast. A sticker with a valid id is collected
 * directly as a sticker DTO. Anything else is loaded as a 210 dp square bitmap and passed to
 * UploadCallback, which uploads it; UploadListener then adds the key as a favourite.
 */
package app.chat.holder;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.dao.entity.ChatMessageEntity;

import app.share.DialogUtils;
import app.share.StickerUtils;

public class StickerMenuAction extends DialogUtils.DialogButton {

    public final ImageMessageViewHolder holder;
    public final ChatMessageEntity entity;

    public StickerMenuAction(ImageMessageViewHolder holder, ChatMessageEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public String getTitle() {
        return this.holder.activity.getString(R.string.emoji_add_to_fav);
    }

    @Override
    public void onClick(Dialog dialog) {
        // Without media there is nothing to add, so the click does nothing.
        ChatMsgMediaNew media = entity.media;
        if (media == null) {
            return;
        }
        // The duplicate check runs before any collection, so an existing favourite sticker is
        // never added again by this path.
        if (media.getSticker() != null && entity.media.getSticker().getId() > 0 &&
                StickerUtils.isStickerFav(entity.media.getSticker().getId())) {
            Toast.makeText(holder.activity, R.string.cannot_repeat_add_emoji, Toast.LENGTH_SHORT).show();
            return;
        }
        if (entity.media.getSticker() != null && StickerUtils.isValidStickerId(entity.media.getSticker().getId())) {
            StickerUtils.collectStickerDto(holder.getHost().getHttpShortcuts(), entity.media.getSticker().cover2StickerDto());
            return;
        }

        final String uilKey = entity.getUILKey();
        if (!TextUtils.isEmpty(uilKey)) {
            ImageMessageViewHolder.loadBitmapFor(holder, uilKey, 210, new UploadCallback(this, uilKey));
        }
    }
}
