/*
 * Manages chat stickers in several ways. It sends favorite, unfavorite and upload requests, and
 * after a successful response it mirrors the change into the local ChatSticker store. It then
 * posts EventBus events so observers re-read the favorites or the sent history. It also builds
 * thumbnail URLs and fills FileCache on plain background threads, converts touch and matrix
 * geometry into stored sticker placement, and keeps a pool of detached SimpleDraweeView instances
 * keyed by image path. Every favorite-changing success path updates ChatSticker before posting
 * StickerFavEvent, so receivers read fresh data.
 */
package app.share;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChatFloatSticker;
import com.qualavan.android.bean.StickerDto;
import com.qualavan.android.bean.StickerFavDto;
import com.qualavan.android.bean.StickerGroupDto;
import com.qualavan.android.db.ChatSticker;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;
import com.qualavan.android.utils.LocalUserInfoUtils;

public class StickerUtils {

    /**
     * Both events carry no data; receivers must query ChatSticker again for the current state.
     */
    public static class StickerFavEvent {}
    public static class StickerSentEvent{}

    public enum StickerTab {
        SHOP, MY_FAV, LAST_SEND, ALL;

        /**
         * Builds a new array in declaration order on every call, so a caller can change its copy
         * without affecting others.
         */
        public static StickerTab[] allTabs() {
            return new StickerTab[] {
                SHOP, MY_FAV, LAST_SEND, ALL
            };
        }
    }

    /**
     * Sends the path string to HttpAPI exactly as written. When the response body is non-null, the
     * sticker is marked as a favorite in ChatSticker and a StickerFavEvent follows.
     * collectStickerDto calls this with a null listener.
     */
    public static void collectSticker(HttpAPI.HttpAPIShortcuts httpShortcuts, final long stickerId, final HttpAPI.Listener<StickerFavDto> listener) {
        HashMap<String, String> params = new HashMap<>();
        httpShortcuts.postDTOBlocking(String.format(":same02-api:/sticker/collect/%s", stickerId), params, StickerFavDto.class,
                new HttpAPI.WrapperListener<StickerFavDto>(listener) {
                    @Override
                    public void onSuccess(StickerFavDto stickerDto, String message) {
                        super.onSuccess(stickerDto, message);
                        if (stickerDto != null) {
                            ChatSticker.setFavSticker(stickerDto, true);
                            EventBus.getDefault().post(new StickerFavEvent());
                        }
                    }
                });
    }

    /**
     * Fetches the current user's favorites list. On a new thread it replaces the whole local
     * favorite set through resetFavStickersTo, then caches both the small thumbnail and the
     * original photo of each favorite not yet in FileCache. A null or empty results list leaves
     * the local table untouched but still posts StickerFavEvent.
     */
    public static void preloadMyFavStickers() {
        SameApplication.instance.httpShortcuts.getDTO(String.format("/sticker/user/%s", LocalUserInfoUtils.getCurrentUserId()),
                AbsListDto.StickerFavListDto.class,
                new HttpAPI.Listener<AbsListDto.StickerFavListDto>() {
            @Override
            public void onSuccess(final AbsListDto.StickerFavListDto stickerFavListDto, String message) {
                super.onSuccess(stickerFavListDto, message);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (stickerFavListDto.results != null && stickerFavListDto.results.size() > 0) {
                            LogUtils.logDebug("StickerUtils", "preloadMyFavStickers size = " + stickerFavListDto.results.size());
                            ChatSticker.resetFavStickersTo(stickerFavListDto.results);
                            for (StickerFavDto o : stickerFavListDto.results) {
                                // Entries without a photo are skipped for caching but were already
                                // included in the reset above.
                                if (o != null && !TextUtils.isEmpty(o.sticker.getPhoto())) {
                                    // Uses the same URL builder as getSmallThumbPath, so later
                                    // FileCache lookups by that URL find this file.
                                    String smallThumbPath = getSmallThumbPath(o.sticker.getPhoto());
                                    // 预缓存用户收藏表情的缩略图及原图
                                    if (FileCache.getCacheFile(smallThumbPath) == null) {
                                        FileCache.cacheResource(smallThumbPath);
                                    }
                                    if (FileCache.getCacheFile(o.sticker.getPhoto()) == null) {
                                        FileCache.cacheResource(o.sticker.getPhoto());
                                    }
                                }
                            }
                        }
                        EventBus.getDefault().post(new StickerFavEvent());
                    }
                }).start();
            }
        });
    }

    /**
     * isFav is stored as an int, and any non-zero value counts as a favorite. A sticker id with no
     * local row returns false.
     */
    public static boolean isStickerFav(long stickerId) {
        ChatSticker chatSticker = ChatSticker.findByStickerId(stickerId);
        return chatSticker != null && chatSticker.isFav != 0;
    }

    public static boolean hasMyFavStickers() {
        int count = ChatSticker.getMyFavStickersCount();
        LogUtils.logDebug("StickerUtils","isMyFavStickerEmpty count = " + count);
        return count != 0;
    }

    /**
     * Records the send locally before the event, so a receiver calling getRecentSentStickers sees
     * the new entry.
     */
    public static void markStickerSent(StickerDto stickerDto) {
        ChatSticker.setStickerSent(stickerDto);
        EventBus.getDefault().post(new StickerSentEvent());
    }

    //Sticker Views Recycler
    public static final ConcurrentHashMap<String, SoftReference<SimpleDraweeView>> detachedViews = new ConcurrentHashMap<>();

    public static void collectStickerDto(HttpAPI.HttpAPIShortcuts httpShortcuts, final StickerDto sticker) {
        if (sticker != null) {
            collectSticker(httpShortcuts, sticker.getId(), null);
        }
    }

    /**
     * Returns the shared pool with a raw type. Detach listeners write into the pool through this
     * accessor.
     */
    public static ConcurrentHashMap getDetachedViews() {
        return detachedViews;
    }

    /**
     * remove takes the pooled view out of the map, so two callers never get the same pooled view.
     * A view whose soft reference was cleared, or that still has a parent, is discarded and a new
     * one is built. A new view is tagged with filePath and registers a detach listener that puts
     * it back into the pool under that tag. The pool therefore holds at most one view per path,
     * and a later detach overwrites an earlier one. A reused view keeps its original tag and
     * listener, so it is not registered twice.
     */
    public static SimpleDraweeView obtainStickerView(Context context, String filePath) {
        SimpleDraweeView view = null;
        SoftReference<SimpleDraweeView> ref = detachedViews.remove(filePath);
        if (ref!= null) {
            view = ref.get();
            // A view that still has a parent is attached somewhere else; handing it out would give
            // it two parents.
            if (view != null && view.getParent() != null) {
                view = null;
            }
        }

        if (view == null) {
            view = new SimpleDraweeView(context);
            view.setTag(R.id.tag_sticker_url_id, filePath);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    String url = (String)v.getTag(R.id.tag_sticker_url_id);
                    StickerUtils.getDetachedViews().put(url, new SoftReference<>((SimpleDraweeView)v));
                }
            });
        }

        return view;
    }

    /**
     * A null shortcuts object or a null or empty id list only logs and sends no request. Ids are
     * joined with commas, so [3, 7, 12] becomes "3,7,12" for id_list. On success the local rows
     * lose their favorite mark, StickerFavEvent is posted and a toast is shown.
     */
    public static void cancelStickerFav(HttpAPI.HttpAPIShortcuts httpShortcuts, final List<Long> ids) {
        if (httpShortcuts == null || ids == null || ids.size() == 0) {
            LogUtils.logError("StickerUtils", "cancelStickerFav with empty ids");
            return;
        }
        final String idStr = StringUtils.join(ids.toArray(), ',', 0, ids.size());
        HashMap<String, String> params = new HashMap<>();
        params.put("id_list", idStr);
        httpShortcuts.postEmptyDTOBlocking(String.format("/sticker/user/%s/destroy", LocalUserInfoUtils.getCurrentUserId()),
                params, new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto baseDto, String message) {
                        super.onSuccess(baseDto, message);
                        ChatSticker.cancelFavSticker(ids);
                        EventBus.getDefault().post(new StickerFavEvent());
                        ToastUtils2.show(SameApplication.getApplicationInstance(), R.string.sticker_unfav_tip);
                    }
                });
    }

    /**
     * Uploads mediaUrl through postSticker. On a non-null response it marks the sticker as a
     * favorite, posts StickerFavEvent, and shows a toast only when showToast is set. showToast
     * also decides which request style postSticker uses.
     */
    public static void addStickerFav(HttpAPI.HttpAPIShortcuts httpShortcuts, final String mediaUrl, final long matchId, final boolean showToast) {
        postSticker(httpShortcuts, mediaUrl, matchId, showToast, new HttpAPI.Listener<StickerFavDto>() {
            @Override
            public void onSuccess(StickerFavDto stickerDto, String message) {
                super.onSuccess(stickerDto, message);
                if (stickerDto != null) {
                    ChatSticker.setFavSticker(stickerDto, true);
                    EventBus.getDefault().post(new StickerFavEvent());
                    if (showToast) { ToastUtils2.show(SameApplication.getApplicationInstance(), R.string.sticker_fav_tip); }
                }
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
            }
        });
    }

    /**
     * sense_id is sent only for a positive matchId, so 0 or a negative value leaves it out. A true
     * showToast uses postDTOBlocking; otherwise postDTOTransparent is used. Both send the same
     * path and parameters.
     */
    public static void postSticker(HttpAPI.HttpAPIShortcuts httpShortcuts, final String mediaUrl, final long matchId, final boolean showToast, final HttpAPI.Listener<StickerFavDto> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("media_url", mediaUrl);
        if (matchId > 0) {
            params.put("sense_id", matchId+"");
        }
        if(showToast) {
            httpShortcuts.postDTOBlocking("/sticker", params, StickerFavDto.class, listener);
        } else {
            httpShortcuts.postDTOTransparent("/sticker", params, StickerFavDto.class,listener);
        }
    }

    public static List<StickerDto> getRecentSentStickers() {
        return ChatSticker.getMySendStickers(18);
    }

    public static List<StickerFavDto> getMyFavStickerRecords() {
        return ChatSticker.getMyFavStickerRecords();
    }

    public static List<StickerDto> getMyFavStickers() {
        return ChatSticker.getMyFavStickers();
    }

    /**
     * Reads the raw sticker_groups resource into one buffer sized by available(), decodes the
     * bytes to text and parses it as a JSON list. If any step throws, the stack trace is printed
     * and json keeps its initial value, which is still passed on to parseStickerGroups. The stream
     * is closed in finally on every path.
     */
    public static List<StickerGroupDto> loadStickerGroups(Context context) {
        InputStream in = null;
        String json = "";
        try {
            in = context.getResources().openRawResource(R.raw.sticker_groups);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            json = EncodingUtils.getString(buffer, "uft-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return parseStickerGroups(json);
    }

    /**
     * The anonymous TypeToken subclass keeps the List<StickerGroupDto> element type, so Gson
     * builds StickerGroupDto objects rather than generic maps.
     */
    public static List<StickerGroupDto> parseStickerGroups(String json) {
        List<StickerGroupDto> list = GsonUtil.getGson().fromJson(json, new TypeToken<List<StickerGroupDto>>() {
        }.getType());
        return list;
    }

    // 根据触点、表情尺寸与缩放角度，换算出相对容器的百分比位置与尺寸
    public static ChatFloatSticker.FloatStickerLoc getFloatStickerLoc(PointF point, int stickerWidth, int stickerHeight, float[] scaleAndAngle,
            int containerLeft, int containerTop, int containerWidth, int containerHeight) {
        ChatFloatSticker.FloatStickerLoc loc = new ChatFloatSticker.FloatStickerLoc();
        // The cast applies to the sum and the modulo comes after it, so -30 becomes 330 and 400
        // becomes 40. An input of -360 or lower would still give a negative result.
        loc.angle = (int) (scaleAndAngle[1] + 360.0F) % 360;
        // Example: touch (150, 300) in a container at left 50, top 100, size 400x800 gives left =
        // 100*100/400 = 25 and top = 200*100/800 = 25.
        loc.left = (int) ((point.x - containerLeft) * 100.0F / (float) containerWidth);
        loc.top = (int) ((point.y - containerTop) * 100.0F / containerHeight);
        float scale = scaleAndAngle[0];
        // Width and height are both percentages of containerWidth. A 200x100 sticker at scale 1.5
        // in a 400-wide container gives width 75 and height 37.
        loc.width = (int) (stickerWidth * 100 * scale / (float) containerWidth);
        loc.height = (int) (stickerHeight * 100 * scale / (float) containerWidth);
        return loc;
    }

    /**
     * Handles three cases. A blank photo returns null. An http URL returns the file URI of the
     * cached large thumbnail if present; otherwise it starts caching that thumbnail and returns
     * the remote thumbnail URL. Any other value is treated as a local path: it gives a file URI if
     * the file exists, or null otherwise. The remote case caches the large thumbnail URL, never
     * the original photo.
     */
    public static Uri getStickerUri(StickerDto stickerDto) {
        if (stickerDto==null) return null;
        Uri sourceUri = null;
        String photo = stickerDto.getPhoto();
        if (StringUtils.isBlank(photo)) {
            LogUtils.logError("StickerUtils", "error on no photo resource");
            return null;
        } else if (StringUtils.isHttpUrl(photo)) {
            String largeThumbPath = getLargeThumbPath(photo);
            // 判断本地已有  并存在  直接取本地
            File local = FileCache.getCacheFile(largeThumbPath);
            if (local!=null && local.exists()) {
                sourceUri = FileUtils.toUri(local);
            } else {
                // 本地没有  则尝试下载
                FileCache.cacheResource(largeThumbPath);
                // A later call returns the local file instead, once caching has stored it.
                sourceUri = Uri.parse(largeThumbPath);
            }
        } else {
            File file = new File(stickerDto.getPhoto());
            if (file.exists()) {
                sourceUri = FileUtils.toUri(new File(stickerDto.getPhoto()));
            } else {
                LogUtils.logError("StickerUtils", "illegal url : " + stickerDto.getPhoto());
                return null;
            }
        }

        return sourceUri;
    }

    //分解出表情的缩放倍数与角度大小
    public static float[] decomposeMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scale is the length of the first matrix column (values[0], values[3]). Example: a
        // 90-degree rotation at scale 2 has values[0] = 0 and values[3] = 2, which gives a scale
        // of 2.
        float scale = (float)Math.sqrt(values[0] * values[0] + values[3] * values[3]);
        // 弧度转角度
        long angle = Math.round(Math.atan2(values[1], values[0]) * 57.29577951308232);
        // For a rotation θ, values[1] holds -s·sinθ, so atan2 yields -θ and 360 - angle brings it
        // back to θ. Example: a 90-degree rotation gives atan2(-2, 0) = -90 and then (360 + 90) %
        // 360 = 90. Because atan2 stays within ±180, the result always falls in 0..359.
        return new float[]{scale, (360L - angle) % 360L};
    }

    public static boolean isValidStickerId(long stickerId) {
        // Accepts 1 through 99999998 and 200000000 or above. It rejects 0, negatives and the whole
        // range 99999999 through 199999999.
        return stickerId > 0 && (stickerId < 99999999 || stickerId > 199999999);
    }

    /**
     * Looks for the original size in this order: the bubble_size text "W_H", then the size parsed
     * from the photo URL, then qWidth/qHeight. If none gives a size, it asks for the size
     * asynchronously through listener and returns null. A positive size is converted with toPx
     * and, if either side exceeds toPx(220), shrunk with calculateFitRect to fit a square of that
     * side. Otherwise the converted size is returned as it is.
     */
    public static int[] calcStickerSize(StickerDto stickerDto, HttpAPI.Listener<StickerDto> listener) {
        if (stickerDto == null) return null;

        int[] ret = new int[]{DensityUtils.dp2px(SameApplication.instance, 220), DensityUtils.dp2px(SameApplication.instance, 220)};

        Rect originSize = null;
        String bubbleSize = stickerDto.getBubble_size();
        if (!TextUtils.isEmpty(bubbleSize)) {
            String[] wh = bubbleSize.split("_");
            // Example: "120_80" gives a 120x80 rect. Fewer than two parts leaves originSize null,
            // and the method then returns null below.
            if (wh.length >= 2) originSize = new Rect(0, 0, Integer.valueOf(wh[0]), Integer.valueOf(wh[1]));
        } else {
            originSize = ImageUtils.parseSizeFromUrl(stickerDto.getPhoto());
            if (originSize.width() <= 0 || originSize.height() <= 0) {
                if (stickerDto.qWidth > 0 && stickerDto.qHeight >0) {
                    originSize = new Rect(0, 0, stickerDto.qWidth, stickerDto.qHeight);
                } else {
                    // 本地没有尺寸信息  交由listener异步获取
                    QiniuUploader.requestImageInfo(stickerDto, listener);
                    return null;
                }

            }
        }
        if (originSize != null && originSize.width() > 0 && originSize.height() > 0) {
            originSize.right = DensityUtils.toPx(originSize.right);
            originSize.bottom = DensityUtils.toPx(originSize.bottom);
            int maxSize = DensityUtils.toPx(220);
            if (originSize.width() > maxSize || originSize.height() > maxSize) {
                Rect r = ImageUtils.calculateFitRect(originSize, new Rect(0, 0, maxSize, maxSize));
                ret[0] = r.width();
                ret[1] = r.height();
            } else {
                ret[0] = originSize.width();
                ret[1] = originSize.height();
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Builds an 82dp square png URL, or returns null for an empty input. preloadMyFavStickers
     * caches under this exact URL.
     */
    public static String getSmallThumbPath(String cssObjectUrl) {
        int size = DensityUtils.dp2px(SameApplication.getApplicationInstance(), 82);
        String imageUrl = null;
        if (!TextUtils.isEmpty(cssObjectUrl)) {
            imageUrl = ImageUtils.buildCloudImageUrl(cssObjectUrl, size,  size, "png");
        }
        return imageUrl;
    }

    /**
     * Builds a 150dp square URL with the sized builder, or returns null for an empty input.
     * getStickerUri looks up and caches under this URL.
     */
    public static String getLargeThumbPath(String cssObjectUrl) {
        int size = DensityUtils.dp2px(SameApplication.getApplicationInstance(), 150);
        String imageUrl = null;
        if (!TextUtils.isEmpty(cssObjectUrl)) {
            imageUrl = ImageUtils.buildCloudImageUrlSized(cssObjectUrl, size,  size);
        }
        return imageUrl;
    }

    /**
     * Drops every pooled reference. A view that is attached now still has its listener, so it
     * rejoins the pool when it next detaches.
     */
    public static void clearDetachedViews() {
        detachedViews.clear();
    }

    /**
     * If a cached copy exists, listener gets it directly with a null message and no request is
     * sent; the prefetching wrapper is bypassed and a null listener is skipped. Otherwise a
     * request is made, and on success a thread caches an 82dp thumbnail for each sticker that has
     * a photo and is missing from FileCache.
     */
    public static void loadShopStickers(final HttpAPI.Listener<AbsListDto.StickerListDto> listener) {
        HttpAPI.Protocol p = SameApplication.instance.httpShortcuts.createGetDTOProtocol("/sticker/group/998", AbsListDto.StickerListDto.class,
                new HttpAPI.WrapperListener<AbsListDto.StickerListDto>(listener) {
                    @Override
                    public void onSuccess(final AbsListDto.StickerListDto stickerListDto, String message) {
                        new Thread() {
                            @Override
                            public void run() {
                                List<StickerDto> results = stickerListDto.results;
                                if (results != null && results.size() > 0) {
                                    int size = DensityUtils.dp2px(SameApplication.getApplicationInstance(), 82);
                                    for (int i = 0; i < results.size(); i++) {
                                        StickerDto stickerDto = results.get(i);
                                        if (stickerDto == null || TextUtils.isEmpty(stickerDto.getPhoto())) continue;
                                        String smallPath = ImageUtils.buildCloudImageUrlSized(stickerDto.getPhoto(), size, size);
                                        if (FileCache.getCacheFile(smallPath) == null) {
                                            FileCache.cacheResource(smallPath);
                                        }
                                    }
                                }
                            }
                        }.start();
                        // Called after the thread starts, so the listener can run before
                        // prefetching finishes.
                        super.onSuccess(stickerListDto, message);
                    }
                });

        if (p.loadCacheIfExists()) {
            LogUtils.logDebug("StickerUtils", "getShopStickers load cache");
            if (listener!=null) listener.onSuccess((AbsListDto.StickerListDto) p.getData(),null);
        } else {
            p.request();
        }
    }
}
