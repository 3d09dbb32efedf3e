/*
 * Static helpers for chat stickers. They parse the bundled JSON sticker dictionary from a raw
 * resource into groups and a lazily built id-to-sticker map, and tell placeholder, reserved and
 * favourite ids apart. Add, create and cancel calls go to the server through the supplied HttpAPI
 * shortcuts; on success the favourite or sent state is written to the ChatSticker store and a
 * marker event is posted on the default EventBus. Other helpers precache sticker images on
 * background threads and work out display URLs, pixel sizes, matrix scale and rotation, and
 * float-sticker placement. A soft-reference pool of drawee views, keyed by URL, lets views be
 * reused.
 */
package com.qualavan.android.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;
import app.display.DisplayUtils;
import app.share.ImageUtils;

/**
 * 关于表情功能的工具类
 */
public class StickerUtils {
    private static final String TAG = "StickerUtils";

    /**
     * Edge length in dp of the small square sticker image; getStickerIconSmallSizeUrl converts it
     * to px with dip2px before asking for a resized PNG.
     */
    public static final int STICKER_SMALL_SIZE_DP = 82;
    /**
     * Edge length in dp of the large sticker image that getStickerIconBigSizeUrl requests, which
     * is also the size getRealStickerUriForIv sends.
     */
    public static final int STICKER_BIG_SIZE_DP = 150;

    public static final String DICT_NAME = "sticker_dict";
    public static final int RES_STICKER_DICT = R.raw.sticker_dict;

    /**
     * Null until the first getStickerMap call, which fills it from the raw dictionary; every later
     * lookup reuses that same map.
     */
    public static SparseArray<StickerDto> mStickerMap;

    /**
     * Negative placeholder ids, so isLeagalStickerId rejects them; getMyFavSettingSticker and
     * getShopMoreSticker build stickers carrying them, and the matching is... checks recognise
     * them.
     */
    public static final int ID_FAV_STICKER_SETTING = -111; // 设置按钮
    public static final int ID_SHOP_STICKER_MORE = -112;   // 更多去下载

    public enum StickerType {
        SHOP, MY_FAV, LAST_SEND, ALL
    }

    // 逻辑设定伪造ID区间
    public static final int FAKE_STICKER_ID_START = 99999999;
    /**
     * Reserved range, bounds included: isLeagalStickerId rejects any id from START through END.
     */
    public static final int FAKE_STICKER_ID_END   = 199999999;

    /**
     * 从 raw 资源中的表情字典读取默认表情组
     */
    public static List<StickerGroupDto> getDefaultStickerGroups(Context context) {
        // Stays empty if opening or reading the resource throws, and that value is still handed to
        // getStickerGroups below.
        String strFile = "";
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(RES_STICKER_DICT);
            // The whole resource goes into one buffer sized from available(), filled by a single
            // read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            strFile = EncodingUtils.getString(buffer, "uft-8");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so the stream is released even when reading failed.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return getStickerGroups(strFile);
    }

    public static List<StickerGroupDto> getStickerGroups(String json) {
        List<StickerGroupDto> result = new ArrayList<StickerGroupDto>();
        // The anonymous TypeToken subclass keeps the generic List<StickerGroupDto> type at
        // runtime, so Gson builds group objects instead of untyped maps; the ArrayList created
        // above is replaced by this value.
        result = GsonHelper.getGson().fromJson(json,
                new TypeToken<List<StickerGroupDto>>() {
                }.getType());

        return result;
    }

    public static SparseArray<StickerDto> getStickerMap(Context context) {
        // Builds the map once, on first use; the dictionary is not reread after that.
        if (mStickerMap == null) {
            mStickerMap = createStickerMap(context);
        }
        return mStickerMap;
    }

    public static StickerDto queryLocalSticker(Context context, int id) {
        // SparseArray.get returns null for an id that is not in the bundled dictionary.
        return getStickerMap(context).get(id);
    }

    // ----------------------- 判断 ------------------------
    public static boolean isMyFavStickerEmpty() {
        // Counts favourites in the local ChatSticker store only; no request is made.
        int count = ChatSticker.getMyFavStickersCount();
        LogUtils.d(TAG, "isMyFavStickerEmpty count = " + count);
        // Returns true when the count is zero, that is when no favourites exist, as the name
        // says.
        return count == 0;
    }

    /**
     * 是不是 我的表情设置按钮
     */
    public static boolean isMyFavSettingSticker(StickerDto s) {
        // A null sticker is never the settings placeholder.
        if (s == null) {
            return false;
        }
        long id = s.getId();
        return id == ID_FAV_STICKER_SETTING;
    }

    public static boolean isShopMoreSticker(StickerDto s) {
        if (s == null) {
            return false;
        }
        long id = s.getId();
        return id == ID_SHOP_STICKER_MORE;
    }

    // id 区间
    public static boolean isLeagalStickerId(long id) {
        // For example, 100 and 200000000 pass, while 99999999, 0 and the negative placeholder ids
        // fail.
        return id > 0 && (id < FAKE_STICKER_ID_START || id > FAKE_STICKER_ID_END);
    }

    public static boolean isMyFavSticker(long id) {
        // A stored record whose isFav is 0 counts as not a favourite, the same as having no
        // record.
        ChatSticker fs = ChatSticker.findByStickerId(id);
        return fs != null && fs.isFav != 0;
    }

    // ----------------------- Server 交互 ------------------------

    public static void addFavSticker(HttpAPI.HttpAPIShortcuts shortcuts, long id, HttpAPI.Listener<StickerFavDto> listener) {
        // The body is empty; the sticker id travels in the path instead.
        HashMap<String, String> params = new HashMap<String, String>();
        // The wrapper's super.onSuccess runs first; the local favourite is written and
        // MyFavStickerChangeEvent posted only when the server returns a body.
        shortcuts.postDTOBlocking(String.format(":same02-api:/sticker/collect/%s", id), params, StickerFavDto.class, new HttpAPI.WrapperListener<StickerFavDto>(listener) {
            @Override
            public void onSuccess(StickerFavDto stickerFavDto, String msg) {
                super.onSuccess(stickerFavDto, msg);
                if (stickerFavDto != null) {
                    ChatSticker.setFavSticker(stickerFavDto, true);
                    EventBus.getDefault().post(new MyFavStickerChangeEvent());
                }
            }
        });
    }


    public static void addFavSticker(HttpAPI.HttpAPIShortcuts shortcuts, StickerDto sticker) {
        // A null sticker is ignored, and no caller listener is attached.
        if (sticker != null) {
            addFavSticker(shortcuts, sticker.getId(), null);
        }
    }


    public static void createAndFavSticker(HttpAPI.HttpAPIShortcuts shortcuts, String iamgeUrl, long chatId, boolean usingBlocking) {
        // chatId is passed on as the sense id, so it is sent only when positive. This listener
        // updates the local favourite and posts MyFavStickerChangeEvent.
        createAndFavSticker(shortcuts, iamgeUrl, chatId, usingBlocking, new HttpAPI.Listener<StickerFavDto>() {
            @Override
            public void onSuccess(StickerFavDto stickerFavDto, String s) {
                super.onSuccess(stickerFavDto, s);
                if (stickerFavDto != null) {
                    ChatSticker.setFavSticker(stickerFavDto, true);
                    EventBus.getDefault().post(new MyFavStickerChangeEvent());

                    // The success toast appears only for blocking requests, so transparent
                    // background adds stay silent.
                    if (usingBlocking)
                        ToastUtil.showToast(SameApplication.getInstance(), R.string.msg_add_sticker_success);
                }
            }

            @Override
            public void onFail(HttpError error) {
                // Failure only reaches the base listener; no local state changes.
                super.onFail(error);
            }
        });
    }

    /**
     * 创建一个表情( 用户添加自制表情的时候需要这么做 ),
     * 这个接口会将表情收藏进我的表情,
     * 并且会创建一个 sticker,让其可以被分享出去作为收藏之用
     */
    public static void createAndFavSticker(HttpAPI.HttpAPIShortcuts shortcuts, String imageUrl, long senseId, boolean usingBlocking, HttpAPI.Listener<StickerFavDto> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("media_url", imageUrl);
        // A sense id of zero or below leaves sense_id out of the request.
        if (senseId > 0) {
            params.put("sense_id", senseId + "");
        }

        // Blocking and transparent requests post the same path and parameters and differ only in
        // the shortcut method used.
        if (usingBlocking) {
            shortcuts.postDTOBlocking("/sticker", params, StickerFavDto.class, listener);
        } else {
            shortcuts.postDTOTransparent("/sticker", params, StickerFavDto.class, listener);
        }
    }

    /**
     * 创建一个表情( 用户添加本地图片的时候, 会给 media_url 传入一个本地路径 )
     * */
    public static void createSticker(HttpAPI.HttpAPIShortcuts shortcuts, String imageUrl, String bubbleSize, String stickerText, boolean usingBlocking, HttpAPI.Listener<StickerDto> listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("media_url", imageUrl);
        // An empty bubble size or text is left out instead of being sent as an empty parameter.
        if (StringUtils.isNotEmpty(bubbleSize)) {
            params.put("bubble_size", bubbleSize);
        }
        if (StringUtils.isNotEmpty(stickerText)) {
            params.put("text", stickerText);
        }

        if (usingBlocking) {
            // Unlike createAndFavSticker, this only creates the sticker on the server; neither the
            // local store nor any event is touched here.
            shortcuts.postDTOBlocking("/sticker/new", params, StickerDto.class, listener);
        } else {
            shortcuts.postDTOTransparent("/sticker/new", params, StickerDto.class, listener);
        }
    }

    /**
     * 取消个人表情收藏
     */
    public static void cancelStickerFav(HttpAPI.HttpAPIShortcuts shortcuts, final List<Long> ids) {
        // Null shortcuts or an empty or null id list logs and returns without any request.
        if (shortcuts == null || ids == null || ids.size() == 0) {
            LogUtils.e(TAG, "cancelStickerFav with empty ids");
            return;
        }

        // Joins every id with commas, for example [3, 7, 12] becomes "3,7,12", for the id_list
        // parameter.
        String idsStr = StringUtils.join(ids.toArray(),',',0, ids.size());

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id_list", idsStr);
        // The current user's id goes in the path. Only after success are the same ids removed
        // locally, the change event posted and the toast shown.
        shortcuts.postEmptyDTOBlocking(String.format("/sticker/user/%s/destroy", LocalUserInfoUtils.getUserID()), params, new HttpAPI.Listener<BaseDto>() {
            @Override
            public void onSuccess(BaseDto baseDto, String s) {
                super.onSuccess(baseDto, s);

                ChatSticker.cancelFavSticker(ids);
                EventBus.getDefault().post(new MyFavStickerChangeEvent());

                ToastUtil.showToast(SameApplication.getInstance(), R.string.msg_cancel_sticker_fav_success);
            }
        });
    }

    // ----------------------- Proxy ------------------------
    private static SparseArray<StickerDto> createStickerMap(Context context) {
        SparseArray<StickerDto> map = new SparseArray<StickerDto>();
        List<StickerGroupDto> allStickers = getDefaultStickerGroups(context);
        for (StickerGroupDto group : allStickers) {
            List<StickerDto> stickers = group.getResults();
            for (StickerDto sticker : stickers) {
                // Keys are ids narrowed to int; when two groups hold the same id, the later
                // group's sticker replaces the earlier one.
                map.put((int) sticker.getId(), sticker);
            }
        }
        return map;
    }

    public static List<StickerDto> getMyFavStickers() {
        return ChatSticker.getMyFavStickers();
    }


    public static List<StickerFavDto> getMyFavStickerRecords() {
        return ChatSticker.getMyFavStickerRecords();
    }


    /**
     * Upper bound on how many last-sent stickers getLastSentStickers asks ChatSticker for.
     */
    public static final int MAX_LAST_NUM = 18;

    public static List<StickerDto> getLastSentStickers() {
        return ChatSticker.getMySendStickers(MAX_LAST_NUM);
    }

    public static StickerDto getMyFavSettingSticker() {
        // Only the id is set; the UI tells this entry apart from real stickers through
        // isMyFavSettingSticker.
        StickerDto sticker = new StickerDto();
        sticker.setId(ID_FAV_STICKER_SETTING);
        return sticker;
    }

    public static StickerDto getShopMoreSticker() {
        StickerDto sticker = new StickerDto();
        sticker.setId(ID_SHOP_STICKER_MORE);
        return sticker;
    }

    /**
     * 加载商店表情, 有缓存时直接回调缓存数据, 否则请求服务器;
     * 请求成功后在后台线程预缓存表情图片
     */
    public static void getShopStickers(final HttpAPI.Listener<AbsListDto.StickerListDto> listener) {
        // The wrapper starts a background image precache and then hands the list to the caller's
        // listener through super.onSuccess.
        final HttpAPI.Protocol stickerProto = SameApplication.sameApp.httpShortcuts.createGetDTOProtocol("/sticker/group/998", AbsListDto.StickerListDto.class, new HttpAPI.WrapperListener<AbsListDto.StickerListDto>(listener) {
            @Override
            public void onSuccess(final AbsListDto.StickerListDto stickerListDto, final String url) {

                // 到后台线程缓存一下表情图片
                new Thread() {
                    public void run() {
                        List<StickerDto> stickers = stickerListDto.results;
                        if (stickers != null && stickers.size() > 0) {
                            // 82 dp, the same value as STICKER_SMALL_SIZE_DP, converted to px so
                            // each URL asks the server for a square image of that size.
                            int size = DisplayUtils.dip2px(SameApplication.getInstance(), 82);
                            for (int i = 0; i < stickers.size(); i++) {
                                StickerDto s = stickers.get(i);
                                if (s != null && !TextUtils.isEmpty(s.getPhoto())) {
                                    String stickerUrl = ImageUtils.formateImageUrl(s.getPhoto(), size, size);
                                    // Images already in the SD cache are skipped, so a repeat load
                                    // downloads only new stickers.
                                    if (SDCacheUtils.getCacheImageFile(stickerUrl) == null) {
                                        SDCacheUtils.cacheImageData(stickerUrl);
                                    }
                                }
                            }
                        }
                    }
                }.start();


                super.onSuccess(stickerListDto, url);
            }
        });

        // With cached data the caller's listener is invoked directly with a null url, so the
        // wrapper above never runs: no request is sent and no precache thread starts.
        if (stickerProto.loadCacheIfExists()) {
            LogUtils.d(TAG, "getShopStickers load cache");
            if (listener != null) {
                listener.onSuccess((AbsListDto.StickerListDto) stickerProto.getData(), null);
            }
        } else {
            stickerProto.request();
        }
    }


    /**
     * 查看用户所有收藏表情, onSuccess() 中会执行 ChatSticker.resetFavStickersTo(results) 重置本地收藏并缓存图片.
     */
    public static void preloadMyFavStickers() {
        // Loads the server's favourite list. Its onSuccess does the store reset and the image
        // downloads on a new thread, so the listener's thread does not wait for them.
        HttpAPI.Listener<AbsListDto.StickerFavListDto> listener = new HttpAPI.Listener<AbsListDto.StickerFavListDto>() {
            @Override
            public void onSuccess(final AbsListDto.StickerFavListDto stickerFavListDto, String s) {
                super.onSuccess(stickerFavListDto, s);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<StickerFavDto> stickerFavDtoList = stickerFavListDto.results;
                        // An empty or null list leaves the local favourites as they are, but the
                        // change event below is still posted.
                        if (stickerFavDtoList != null && stickerFavDtoList.size() > 0) {
                            LogUtils.d(TAG, "preloadMyFavStickers size = " + stickerFavDtoList.size());

                            // 重置本地状态
                            ChatSticker.resetFavStickersTo(stickerFavDtoList);

                            // 下载图片
                            for (StickerFavDto s : stickerFavDtoList) {
                                // Each photo is cached twice: at the small icon size and at its
                                // original URL.
                                if (s != null && !TextUtils.isEmpty(s.sticker.getPhoto())) {
                                    String photoUrl = StickerUtils.getStickerIconSmallSizeUrl(s.sticker.getPhoto());
                                    if (SDCacheUtils.getCacheImageFile(photoUrl) == null) {
                                        SDCacheUtils.cacheImageData(photoUrl);
                                    }
                                    if (SDCacheUtils.getCacheImageFile(s.sticker.getPhoto()) == null) {
                                        SDCacheUtils.cacheImageData(s.sticker.getPhoto());
                                    }
                                }
                            }
                        }

                        // Posted after the reset and the downloads, so subscribers see the updated
                        // store and cached files.
                        EventBus.getDefault().post(new StickerUtils.MyFavStickerChangeEvent());
                    }
                }).start();
            }
        };
        SameApplication.sameApp.httpShortcuts.getDTO(String.format("/sticker/user/%s", LocalUserInfoUtils.getUserID()), AbsListDto.StickerFavListDto.class, listener);
    }

    /**
     * 发送新表情之后，库里面会保存发送的时间，这个时候我们可能需要按照最新的排序进行显示，那么发送一个通知让UI进行一次更新
     */
    public static void onSendSticker(StickerDto sticker) {
        // The send time is stored before the event is posted, so subscribers that re-sort by
        // recency see this sticker first.
        ChatSticker.setStickerSent(sticker);
        EventBus.getDefault().post(new LastSentStickerChangeEvent());
    }
    // ----------------------- Util ------------------------
    public static String getStickerIconSmallSizeUrl(String url) {
        // The px size comes from STICKER_SMALL_SIZE_DP; an empty or null url gives null. This
        // small variant asks for PNG, while the big variant below passes no format.
        int size = DisplayUtils.dip2px(SameApplication.getInstance(), STICKER_SMALL_SIZE_DP);
        if (!TextUtils.isEmpty(url)) {
            String newUrl = ImageUtils.formateImageUrl(url, size, size, "png");
            return newUrl;
        }
        return null;
    }

    public static String getStickerIconBigSizeUrl(String url) {
        // Same as the small variant, but sized from STICKER_BIG_SIZE_DP and with no format
        // argument.
        int size = DisplayUtils.dip2px(SameApplication.getInstance(), STICKER_BIG_SIZE_DP);
        if (!TextUtils.isEmpty(url)) {
            String newUrl = ImageUtils.formateImageUrl(url, size, size);
            return newUrl;
        }
        return null;
    }


    /**
     * 根据后台返回的 bubble_size 给出气泡大小,
     * 返回值是一个int[], int[0] 代表宽度, int[1] 代表高度, 单位 px.
     * <p/>
     * 注意, 这个Method可能成功获取或获取不到, 所以如果返回 null, 说明需要等待 qiniuStickerListener 随后的回调
     *
     * @param sticker 表情
     * @return 宽高数组. px.
     */
    public static int[] calStickerSizePx(StickerDto sticker, HttpAPI.Listener<StickerDto> qiniuStickerListener) {
        // A null sticker gives null without starting a remote size request.
        if (sticker == null)
            return null;

        // 表情的初始大小 220dp
        int errval = DisplayUtils.dip2px(SameApplication.sameApp, 220);
        int[] ret = new int[]{errval, errval};
        Rect rect = null;

        // try getting bubble size
        String sbs = sticker.getBubble_size();
        if (!TextUtils.isEmpty(sbs)) {
            // bubble_size is read as "width_height" in dp; for example "120_90" gives a 120x90
            // rect and any extra parts are ignored. A value with one part leaves rect null, so
            // null is returned with no remote request, and a non-numeric part throws
            // NumberFormatException.
            String[] s2 = sbs.split("_");
            if (s2.length >= 2) {
                int w = Integer.valueOf(s2[0]);
                int h = Integer.valueOf(s2[1]);
                rect = new Rect(0, 0, w, h);
            }
        } else {
            // try getting url size
            rect = ImageUtils.convertSize(sticker.getPhoto());

            // try getting local sticker size
            if (rect.width() <= 0 || rect.height() <= 0) {
                if (sticker.qWidth > 0 && sticker.qHeight > 0) {
                    rect = new Rect(0, 0, sticker.qWidth, sticker.qHeight);
                } else {
                    // try getting Sticker's size from Remote
                    QiniuUtils.requestQiniuImageInfo(sticker, qiniuStickerListener);
                    // The size will arrive later through qiniuStickerListener, so null is returned
                    // now and the caller must wait for that callback.
                    rect = null;
                }
            }
        }

        // 得到了Ret的宽高, 就要限制宽高啦
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            // The rect starts at 0,0, so setting right and bottom converts both the width and the
            // height from dp to px.
            rect.right = DisplayUtils.dip2px(rect.right);
            rect.bottom = DisplayUtils.dip2px(rect.bottom);

            // Caps both sides at 220 dp in px. For example, at density 2 a 100x80 dp bubble
            // returns 200x160 px unchanged, while 300x150 dp becomes 600x300 px and is passed to
            // scaleToSize against a 440x440 box.
            int max_dp = DisplayUtils.dip2px(220);
            if (rect.width() > max_dp || rect.height() > max_dp) {
                Rect resizeRect = ImageUtils.scaleToSize(rect, new Rect(0, 0, max_dp, max_dp));
                ret[0] = resizeRect.width();
                ret[1] = resizeRect.height();
            } else {
                ret[0] = rect.width();
                ret[1] = rect.height();
            }

            return ret;
        }

        return null;
    }

    /**
     * @return float[]{scale, rotationdegrees}
     */
    public static float[] getScaleRotation(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        float cosValue = data[Matrix.MSCALE_X];
        float sinValue = data[Matrix.MSKEW_Y];
        float dx = data[Matrix.MTRANS_X];
        float dy = data[Matrix.MTRANS_Y];
        // scale
        float scaleX = (float) Math.sqrt(cosValue * cosValue + sinValue * sinValue);
        // rotation
        long rAngle = Math.round(Math.atan2(data[Matrix.MSKEW_X], data[Matrix.MSCALE_X]) * (180 / Math.PI));
        // The sign is flipped back and the result kept in 0..359; for example a 30 degree rotation
        // gives rAngle -30 and returns 30, and -30 gives 330.
        long rotation = (360 - rAngle) % 360;
        return new float[]{scaleX, rotation};
    }

    /**
     * 根据 参数估算 FloatSticker 的 位置摆放
     *
     * @param center0  中心点的absolute值
     * @param bitmapW  TextureW
     * @param bitmapH  TextureH
     * @param sr       [0]scale,[1]rotation 坐标计算用的比例系数
     * @param adjustX  camera位置调整
     * @param adjustY  camera位置调整
     * @param canvasW  画布大小
     * @param canvasH  画布大小
     */
    public static ChatFloatSticker.FloatStickerLoc getLoc(PointF center0, int bitmapW, int bitmapH, float[] sr, int adjustX, int adjustY, int canvasW, int canvasH) {
        ChatFloatSticker.FloatStickerLoc traceData = new ChatFloatSticker.FloatStickerLoc();
        // Adding 360 before the modulo turns negative angles positive; for example -30 becomes
        // 330. The cast truncates any fraction.
        traceData.angle = ((int) (sr[1] + 360)) % 360;
        // Position is stored as a percentage of the canvas. For example, centre x 540 with adjustX
        // 0 on a 1080-wide canvas gives left 50.
        traceData.left = (int) (100 * (center0.x - adjustX) / canvasW);
        traceData.top = (int) (100 * (center0.y - adjustY) / canvasH);
        // Size is also a percentage; for example bitmapW 200 at scale 1.5 on a 1080 canvas gives
        // 27, with 27.7 truncated by the cast.
        traceData.width = (int) (100 * bitmapW * sr[0] / canvasW);
        traceData.height = (int) (100 * bitmapH * sr[0] / canvasW);

        return traceData;
    }



    /**
     * 用来加速 ChatFloatSurface.class 这种特别耗时的图片加载.
     */
    private static final ConcurrentHashMap<String, SoftReference<SimpleDraweeView>> sCacheFsViews = new ConcurrentHashMap<String, SoftReference<SimpleDraweeView>>();

    public static SimpleDraweeView getCacheFsView(Context c, String url) {
        // Removing rather than reading stops the same pooled view from being handed to two
        // callers.
        SoftReference<SimpleDraweeView> fresco = sCacheFsViews.remove(url);
        SimpleDraweeView view = fresco == null ? null : fresco.get();

        // 这个判断是保证Fresco使用没有乱掉.
        if (view != null && view.getParent() != null) {
            view = null;
        }

        if (view == null) {
            view = new SimpleDraweeView(c);
            // The URL is kept in the view's tag so the detach listener knows which key to store it
            // under. Reused views keep the listener they were given at creation.
            view.setTag(R.id.tag_data, url);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    String url = (String) v.getTag(R.id.tag_data);
                    SimpleDraweeView view = (SimpleDraweeView) v;
                    // A later detach for the same URL replaces the earlier pooled view.
                    sCacheFsViews.put(url, new SoftReference<>(view));
                }
            });
        }
        return view;
    }

    public static void clearCacheFsViews() {
        // Drops every pooled view; views still attached will be pooled again when they detach.
        sCacheFsViews.clear();
    }

    // ----------------------- Enter Common ------------------------

    /**
     * 生成发送消息真正需要的 URI resource.
     */
    public static Uri getRealStickerUriForIv(StickerDto s) {
        if (s == null) {
            return null;
        }

        String res = s.getPhoto();

        // A null or empty photo gives null.
        if (StringUtils.isEmpty(res)) {
            LogUtils.e(TAG, "error on no photo resource");
            return null;
        }

        if (StringUtils.isHttpUrl(res)) {
            // 使用 150dp 大小的表情图
            String url = getStickerIconBigSizeUrl(res);
            // A cached big-size file is sent as a file Uri; otherwise caching is requested and
            // this call returns the remote URL.
            File cacheFile = SDCacheUtils.getCacheImageFile(url);
            if (cacheFile != null && cacheFile.exists()) {
                return FileUtils.fromFile(cacheFile);
            } else {
                SDCacheUtils.cacheImageData(url);
                return Uri.parse(url);
            }
        } else {
            // Anything that is not an HTTP URL is treated as a local file path; a missing file is
            // logged and null is returned.
            if (new File(s.getPhoto()).exists()) {
                return FileUtils.fromFile(new File(s.getPhoto()));
            } else {
                LogUtils.e(TAG, "illegal url : " + s.getPhoto());
            }
        }

        return null;
    }

    // ----------------------- Event ------------------------

    public static class MyFavStickerChangeEvent {

    }

    /**
     * Field-less marker event posted by onSendSticker after a sent time is stored;
     * MyFavStickerChangeEvent plays the same role for favourite changes.
     */
    public static class LastSentStickerChangeEvent {

    }

}
