/*
 * Binds image and sticker chat rows and drives their long-press menu. bindItem resets the shared
 * image view, then sends type 11 entities to bindStickerMessage and all other types to
 * bindImageMessage; both of these end in loadImageInto, which sets the listeners and loads the
 * image through Glide. The menu offers a favourite action (StickerMenuAction), two WeChat share
 * entries and the base actions. Both share entries go through downloadAndOpen, which looks for a
 * local file, then a cached sticker thumbnail, then a Volley download, before openLocalFile sets
 * the report fields and shares. loadBitmap supplies StickerMenuAction with a square-cropped bitmap
 * through Universal Image Loader.
 */
package app.chat.holder;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qualavan.android.R;
import com.qualavan.android.bean.ChatMsgMediaNew;
import com.qualavan.android.bean.ChatMsgSticker;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.http.SameFileRequest;
import com.qualavan.android.http.VolleyHttp;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cache.ShareReporter;
import app.image.ImageBinder;
import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.FileCache;
import app.share.FileCacheManager;
import app.share.FileUtils;
import app.share.FrescoHelper;
import app.share.GsonUtil;
import app.share.ImageUtils;
import app.share.LogUtils;
import app.share.StickerUtils;
import app.share.WeChatShare;

public class ImageMessageViewHolder extends BaseChatViewHolder{
    /**
     * Log tag used by every log call in this class; getLogTag exposes it to the anonymous loading
     * listener.
     */
    public static final String TAG = "v";

    public ImageMessageViewHolder(ChatAdapterHolders adapter, int viewType, View itemView) {
        super(adapter, viewType, itemView);
    }

    /**
     * Padding and rotation on the image view are reset first because holders are recycled and an
     * earlier row may have changed them. Type 11 is treated as a sticker and every other type as
     * an image.
     */
    @Override
    public BaseChatViewHolder bindItem(final int position, final ChatMessageEntity entity) {
        super.bindItem(position, entity);
        final ImageView imageView = (ImageView) getView(R.id.chat_image);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setRotation(0);

        View outFl = getView(R.id.frame_layout);
        ViewGroup.LayoutParams lp = outFl.getLayoutParams();
        lp.width = 0;
        lp.height = 0;

        if (entity.type == 11) {
            bindStickerMessage(entity);
        } else {
            bindImageMessage(entity);
        }

        return this;
    }

    @Override
    public View getOuterView() {
        return getView(R.id.chat_image_layout);
    }

    /**
     * Long presses on this row are handled by the listener that loadImageInto attaches to the
     * image view, not through this target.
     */
    @Override
    public View getLongPressTarget() {
        return null;
    }

    /**
     * With an empty key, only the loading drawable is shown and the view's listeners stay as they
     * were. Otherwise both listeners are set (a null argument removes that listener), and Glide
     * loads the key with the loading drawable as its placeholder.
     */
    public final void loadImageInto(ImageView imageView, String uilKey, View.OnClickListener click, View.OnLongClickListener longClick) {
        if (StringUtils.isEmpty(uilKey)) {
            LogUtils.logDebug(TAG, "uri is empty");
            imageView.setImageResource(R.drawable.img_loading_img);
        } else {
            imageView.setOnClickListener(click);
            imageView.setOnLongClickListener(longClick);
            LogUtils.logDebug(TAG, "uri:" + uilKey);

            Glide.with(imageView).load(uilKey).placeholder(R.drawable.img_loading_img).into(imageView);
        }
    }

    /**
     * Missing media or a missing sticker logs the entity as JSON and returns without changing the
     * view. The sticker's thumb is preferred, and its photo is used only when the thumb is empty.
     * No click listener is passed, and a long press opens showMenu.
     */
    public final void bindStickerMessage(final ChatMessageEntity entity) {
        if (entity == null || entity.media == null || entity.media.getSticker() == null) {
            LogUtils.logError(TAG, "msg data error : " + GsonUtil.getGson().toJson(entity));
            return;
        }
        ChatMsgSticker sticker = entity.media.getSticker();
        if (entity.media.sticker_scale == null) {
            ChatMsgMediaNew.StickerScale scale = new ChatMsgMediaNew.StickerScale();
            scale.zoom = 1;
            scale.angle = 0;
        }

        getView(R.id.frame_layout);
        ImageView imageView = (ImageView) getView(R.id.chat_image);
        sticker.getBubble_size();
        String uri = sticker.getThumb();

        if (TextUtils.isEmpty(uri)) {
            uri = entity.media.getSticker().getPhoto();
        }

        loadImageInto(imageView, uri, null, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(entity);
                return true;
            }
        });
    }

    public final int previewWidth = 210;

    public final int previewHeight = 215;

    /**
     * Receives the bitmap produced by loadBitmap; UploadCallback implements it to upload that
     * bitmap for the favourite flow.
     */
    public interface ImageLoadedCallback {
        void onImageReady(Bitmap image);
    }

    /**
     * Requests an RGB_565 bitmap, square-cropped by the cache manager's processor, with both sides
     * equal to sizeDp converted to pixels (StickerMenuAction passes 210 dp). The callback runs
     * only when loading completes. A failure is only logged and a cancellation is ignored, so
     * callers get no signal in those cases.
     */
    public final void loadBitmap(String uilKey, int sizeDp, final ImageLoadedCallback callback) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .preProcessor(FileCacheManager.createSquareCropProcessor())
                .build();
        int py = DensityUtils.dpToPx(activity, sizeDp);
        ImageSize imageSize = new ImageSize(py, py);
        ImageLoader.getInstance().loadImage(uilKey, imageSize, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                LogUtils.logInfo(ImageMessageViewHolder.getLogTag(), "load image failed: " + failReason.toString());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                callback.onImageReady(bitmap);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Buttons are added in a fixed order: favourite, WeChat share with pendingScene, moment share
     * with defaultScene, then whatever buildActions returns. The title is the emoji string for
     * type 11 and the photo string for all other types.
     */
    public void showMenu(final ChatMessageEntity entity) {
        List<DialogUtils.DialogButton> actions = new ArrayList<>();
        actions.add(new StickerMenuAction(ImageMessageViewHolder.this, entity));
        actions.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return activity.getString(R.string.share_wechat);
            }

            @Override
            public void onClick(Dialog dialog) {
                downloadFor(ImageMessageViewHolder.this, entity, app.wechat.WeChatShare.pendingScene);
            }
        });


        actions.add(new DialogUtils.DialogButton() {

            @Override
            public String getTitle() {
                return activity.getString(R.string.share_moment);
            }

            @Override
            public void onClick(Dialog dialog) {
                downloadFor(ImageMessageViewHolder.this, entity, app.wechat.WeChatShare.defaultScene);
            }
        });

        actions.addAll(buildActions());

        String title;
        if (entity.type == 11) {
            title = activity.getString(R.string.emoji);
        } else {
            title = activity.getString(R.string.photo);
        }

        DialogUtils.showDialog(activity, title, null, actions.toArray(new DialogUtils.DialogButton
                [actions.size()]));
    }

    /**
     * For right-aligned rows, a disk-cache file found under local_pic_key takes priority;
     * otherwise entity.getUILKey is used. If both are empty, the entity is logged and the method
     * returns before any size or listener is set.
     */
    public final void bindImageMessage(final ChatMessageEntity entity) {
        final ImageView imageView = (ImageView) getView(R.id.chat_image);
        String localUri = null;
        if (isRightAligned()) {
            // coming from local
            if (StringUtils.isNotEmpty(entity.local_pic_key)) {
                File file = FileCacheManager.getDiskCache().get(entity.local_pic_key);
                if (file != null && file.exists()) {
                    localUri = FileUtils.toUri(file).toString();
                    LogUtils.logDebug(TAG, "loacalUILKey :" + localUri);
                }
            }
        }

        String UILKey;

        if (!TextUtils.isEmpty(localUri)) {
            UILKey = localUri;
        } else {
            UILKey = entity.getUILKey();
        }

        if (StringUtils.isEmpty(UILKey)) {
            LogUtils.logError(TAG, "msg data error : " + GsonUtil.getGson().toJson(entity));
            return;
        }

        LogUtils.logDebug(TAG, "UILKey:" + UILKey);

        // 这里是处理尺寸的
        if (StringUtils.isHttpUrl(UILKey)) { // 是否是网络图片
            // For remote URLs, the original size is parsed from the last path segment. When both
            // sides are positive, the size is fitted into a 260 by 260 box, the view is sized to
            // the fit, and the URL is rewritten to ask for the fitted size in pixels. Otherwise
            // the URL and view size are left unchanged.
            Uri uri = Uri.parse(UILKey);
            String key = uri.getLastPathSegment();
            Rect size = ImageUtils.parseSizeFromUrl(key);
            if (size.width() > 0 && size.height() > 0) {
                Rect bound = new Rect(0, 0, 260, 260);
                Rect fit = ImageUtils.calculateFitRect(size, bound);
                FrescoHelper.instance.setViewSize(imageView, fit.width(), fit.height());
                int px = DensityUtils.dpToPx(activity, fit.width());
                int py = DensityUtils.dpToPx(activity, fit.height());
                String url = ImageUtils.buildCloudImageUrlSized(UILKey, px, py);
                UILKey = url;
            }
        } else {
            // For non-URL keys, the size is parsed from local_pic_key rather than from UILKey, and
            // only the view is resized; the key itself is loaded unchanged.
            LogUtils.logInfo(TAG, "不是链接 " + UILKey);
            Rect size = ImageUtils.parseSizeFromKey(entity.local_pic_key);
            if (size.width() > 0 && size.height() > 0) {
                Rect bound = new Rect(0, 0, 260, 260);
                Rect fit = ImageUtils.calculateFitRect(size, bound);
                LogUtils.logInfo(TAG, size.toString() + " fit to: " + fit.toString());
                FrescoHelper.instance.setViewSize(imageView, fit.width(), fit.height());
            }
        }

        // A click opens ImageBinder with entity.getUILKey rather than the local or resized key
        // loaded here; a long press opens showMenu.
        loadImageInto(
                imageView,
                UILKey,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String UILKey = entity.getUILKey();

                        ImageBinder.bind(activity, imageView, UILKey);
                    }
                },
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        showMenu(entity);
                        return true;
                    }
                }
        );
    }

    /**
     * Static forwarders that let anonymous listeners and StickerMenuAction reach the instance
     * methods of a given holder.
     */
    public static void openLocalFileFor(ImageMessageViewHolder holder, String path, int scene) {
        holder.openLocalFile(path, scene);
    }

    public static void loadBitmapFor(ImageMessageViewHolder holder, String uilKey, int sizeDp, ImageLoadedCallback callback) {
        holder.loadBitmap(uilKey, sizeDp, callback);
    }

    public static void downloadFor(ImageMessageViewHolder holder, ChatMessageEntity entity, int scene) {
        holder.downloadAndOpen(entity, scene);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Sources are tried in order: local_pic_key as a filesystem path, then for type 11 the cached
     * large thumbnail derived from the key, then a SameFileRequest queued in Volley with the key
     * as its tag, whose response shares the downloaded file. A null entity or an empty key returns
     * without sharing, and download errors are ignored.
     */
    public final void downloadAndOpen(ChatMessageEntity entity, final int scene) {
        if (entity == null) {
            return;
        }
        if (StringUtils.isNotEmpty(entity.local_pic_key) && new File(entity.local_pic_key).exists()) {
            openLocalFile(entity.local_pic_key, scene);
        } else {
            String uilKey = entity.getUILKey();
            if (StringUtils.isEmpty(uilKey)) {
                return;
            }
            if (entity.type == 11) {
                String stickerCache = StickerUtils.getLargeThumbPath(uilKey);
                File file = FileCache.getCacheFile(stickerCache);
                if (file != null && file.exists()) {
                    openLocalFile(file.getAbsolutePath(), scene);
                    return;
                }
            }
            VolleyHttp.addRequest(new SameFileRequest(uilKey,
                    new Response.Listener<File>() {
                        @Override
                        public void onResponse(File file) {
                            openLocalFileFor(ImageMessageViewHolder.this, file.getAbsolutePath(), scene);
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // ignore me
                }
            }), uilKey);
        }
    }

    /**
     * ShareReporter.shareTo is 1 for pendingScene and 2 for any other scene, and contentType is
     * always 2; both are set before the share call. pendingScene goes through shareText and every
     * other scene through shareUrl, each given the file path.
     */
    public final void openLocalFile(String filePath, int scene) {
        ShareReporter.shareTo = scene == app.wechat.WeChatShare.pendingScene ? 1 : 2;
        ShareReporter.contentType = 2;
        if (scene == app.wechat.WeChatShare.pendingScene) {
            WeChatShare.shareText(activity, filePath, scene);
        } else {
            WeChatShare.shareUrl(activity, filePath, scene);
        }
    }
}
