/*
 * Binds an image or sticker message: bindItem calls loadImage, which picks a source, sizes the
 * view, loads the image through GlideUtil, then wires tap and long-press. A sent message prefers
 * its local cached copy over the remote key, and remote images are fitted into a 260 by 260 box
 * and requested at that size. A downloaded copy is reused once it exists. Long press opens a menu
 * with favoriting, two share targets and the base actions; sharing goes through downloadAndOpen,
 * which finds or fetches a file and passes it to openFile.
 */
package app.chat.holder;

import android.app.Dialog;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qualavan.android.R;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.meida.GlideUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cache.ShareReporter;
import app.image.ImageBinder;
import app.share.BitmapUtils;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FileCache;
import app.share.FileCacheManager;
import app.share.FileUtils;
import app.share.GsonUtil;
import app.share.ImageShareHelper;
import app.share.ImageToolsHelper;
import app.share.Logger;
import app.share.StickerUtils;
import app.wechat.WeChatShare;

public abstract class ChatImageViewHolder extends BaseChatViewHolder {
    public ChatImageViewHolder(final ChatAdapterHolders holders, int typeId, View view) {
        super(holders, typeId, view);
    }

    public static final String TAG = VideoMessageHolder.class.getSimpleName();

    public final int defaultWidth = 210;
    public final int defaultHeight = 215;

    @Override
    public BaseChatViewHolder bindItem(int position, ChatMessageEntity entity) {
        super.bindItem(position, entity);
        loadImage(entity);
        return this;
    }

    public final void openFile(String path, int pendingScene) {
        // The share reporter's static fields are set before sharing: target 1 for the moments
        // scene, 2 for any other scene, and content type 2.
        ShareReporter.shareTo = pendingScene == WeChatShare.pendingScene ? 1 : 2;
        ShareReporter.contentType = 2;
        if (pendingScene == WeChatShare.pendingScene) {
            ImageShareHelper.shareToMoments(activity, path, pendingScene);
        } else {
            ImageShareHelper.shareImage(activity, path, pendingScene);
        }
    }

    public final void loadImage(final ChatMessageEntity entity) {
        final ImageView imageView = getView(R.id.message_image);
        String uilKey = null;
        // Only right-aligned rows use the local cache entry, and only while its file still exists;
        // otherwise the entity's UIL key is used.
        if (isRightAligned() && StringUtils.isNotEmpty(entity.local_pic_key)) {
            File localFile = FileCacheManager.getDiskCache().get(entity.local_pic_key);
            if (localFile != null && localFile.exists()) {
                Uri loacalUri = FileUtils.toUri(localFile);
                uilKey = loacalUri.toString();
                Logger.logDebug(TAG, "loacalUILKey :" + uilKey);
            } else {
                uilKey = null;
            }
        }
        if (TextUtils.isEmpty(uilKey)) {
            uilKey = entity.getUILKey();
        }
        // With no usable key, the message is logged as JSON and the method returns before any
        // sizing, loading or listener setup.
        if (StringUtils.isEmpty(uilKey)) {
            Logger.logError(TAG, "msg data error : " + GsonUtil.getGson().toJson(entity));
            return;
        }
        Logger.logDebug(TAG, "UILKey:" + uilKey);
        Rect size = new Rect(0, 0, 260, 260);
        Rect imgSize;
        // For URLs the pixel size is parsed from the file name; when it is valid it is fitted into
        // the 260 box, the view is resized, and the URL is rewritten to request the fitted size in
        // pixels. Local keys only resize the view.
        if(StringUtils.isHttpUrl(uilKey)){
            imgSize = BitmapUtils.parseSizeFromUrl(Uri.parse(uilKey).getLastPathSegment());
            if(imgSize.width() > 0 && imgSize.height() > 0) {
                imgSize = BitmapUtils.calculateFitRect(imgSize, size);
                ImageToolsHelper.instance.resizeView(imageView,imgSize.width(),imgSize.height());
                uilKey = BitmapUtils.buildCloudImageUrlSized(uilKey,  DensityUtils.dp2px(activity, imgSize.width()), DensityUtils.dp2px(activity, imgSize.height()));
            }
        }else{
            Logger.logInfo(TAG, "不是链接 " + uilKey);
            imgSize = BitmapUtils.parseSizeFromKey(entity.local_pic_key);
            if(imgSize.width() > 0 && imgSize.height() > 0) {
                Rect fitSize = BitmapUtils.calculateFitRect(imgSize, size);
                Logger.logInfo(TAG, imgSize.toString() + " fit to: " + fitSize.toString());
                ImageToolsHelper.instance.resizeView(imageView,fitSize.width(),fitSize.height());
            }
        }

        // A remote image already downloaded to the chat file is loaded from disk; otherwise it is
        // downloaded into that file while the URL is shown, so later binds load the disk copy.
        if(StringUtils.isHttpUrl(uilKey)) {
            File chatFile = ChatMessageEntity.getChatFile(entity);
            if(chatFile.exists()) {
                Logger.logDebug("GlideUtil","load download image " + chatFile.getPath());
                GlideUtil.loadChatImage(activity,chatFile, imageView );
            }else{
                GlideUtil.download(imageView,uilKey,chatFile);
                GlideUtil.loadChatImage(activity, uilKey, imageView );
            }
        }else{
            GlideUtil.loadChatImage(activity,uilKey, imageView );
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the downloaded file in the viewer when it exists, else the remote key;
                    // any exception is printed and the tap is ignored.
                    File chatFile = ChatMessageEntity.getChatFile(entity);
                    if(chatFile.exists()) {
                        ImageBinder.showLocalFile(imageView, chatFile, true);
                    } else {
                        ImageBinder.showImage(activity,imageView,entity.getUILKey());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(entity);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    public final void downloadAndOpen(final ChatMessageEntity entity, final int scene) {
        if (entity == null) return;
        // local_pic_key is treated here as a file path; an existing file is shared directly,
        // without any request.
        if (StringUtils.isNotEmpty(entity.local_pic_key) && new File(entity.local_pic_key).exists()) {
            openFile(entity.local_pic_key, scene);
        } else {
            final String fileKey = entity.getUILKey();
            if (StringUtils.isEmpty(fileKey)) {
                return;
            }
            // Sticker messages (type 11) first try the cached large thumbnail.
            if (entity.type == 11) {
                String thumbPath = StickerUtils.getLargeThumbPath(fileKey);
                File thumb = FileCache.getCacheFile(thumbPath);
                if (thumb != null && thumb.exists()) {
                    openFile(thumb.getAbsolutePath(), scene);
                    return;
                }
            }
            // Otherwise the file is fetched by key through Volley and shared when it arrives; a
            // failed request shares nothing.
            SameFileRequest fileRequest = new SameFileRequest(fileKey, new Response.Listener<File>() {
                @Override
                public void onResponse(File response) {
                    openFile(response.getAbsolutePath(), scene);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            VolleyHttp.addRequest(fileRequest, fileKey);
        }
    }

    public void showMenu(final ChatMessageEntity entity) {
        List<DialogUtils.DialogButton> buttons = new ArrayList<>();

        buttons.add(new DialogUtils.DialogButton() {
            @Override
            public String getTitle() {
                return activity.getString(R.string.save_to_favorites);
            }

            @Override
            public void onClick(Dialog dialog) {
                if (entity.media == null) return;
                // An already-favorited sticker only shows a toast, a valid sticker id not yet
                // favorited is collected, and any other message does nothing.
                if (entity.media.getSticker() != null && entity.media.getSticker().getId() > 0 && StickerUtils.isStickerFav(entity.media.getSticker().getId())) {
                    Toast.makeText(activity,R.string.exist_in_favoriters,Toast.LENGTH_SHORT).show();
                } else if (entity.media.getSticker() != null && StickerUtils.isValidStickerId(entity.media.getSticker().getId())) {
                    StickerDto stickerDto = entity.media.getSticker().cover2StickerDto();
                    StickerUtils.collectStickerDto(getHost().getHttpShortcuts(), stickerDto);
                } else if (!TextUtils.isEmpty(entity.getUILKey())) {
                }
            }
        });

        buttons.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return activity.getString(R.string.share_to_moment);
            }

            @Override
            public void onClick(Dialog dialog) {
                downloadAndOpen(entity, WeChatShare.pendingScene);
            }
        });

        buttons.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return activity.getString(R.string.share_to_friend);
            }

            @Override
            public void onClick(Dialog dialog) {
                downloadAndOpen(entity, WeChatShare.defaultScene);
            }
        });

        // The custom buttons come first, then the base actions; the title names a sticker for type
        // 11 and a plain message otherwise.
        buttons.addAll(buildActions());

        String title = entity.type == 11?activity.getString(R.string.sticker_message) :activity.getString(R.string.message);
        DialogUtils.showDialog(activity,title, null,buttons.toArray(new DialogUtils.DialogButton[buttons.size()]));
    }

    @Override
    public View getOuterView() {
        return getView(R.id.frame);
    }

    @Override
    public View getLongPressTarget() {
        return null;
    }
}
