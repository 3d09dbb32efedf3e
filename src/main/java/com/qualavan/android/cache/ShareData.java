/*
 * Holds the details of the share in progress in static fields, and maps share-target names to
 * numeric codes and back. When a ShareResultEvent of type SHARE_RESULT arrives, it passes the
 * outcome to WebViewCommonHandlers. On success it also posts the gathered share fields to the
 * server, and in both cases it then resets the fields. The fields must be filled before the result
 * arrives. The singleton must be registered with EventBus for onEventMainThread to be called, as
 * EventBus only delivers to registered objects.
 */
package com.qualavan.android.cache;

import android.app.Activity;
import android.content.Intent;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.BaseJSRespDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.socket.ShareResultEvent;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareData {
    /**
     * These are the same strings that getShareToByType and getShareToString map to and from
     * WEIXIN_FRIEND, WEIXIN_QUAN and WEIBO.
     */
    public static final String NAME_SHARE_TO_WXSESSION = "wxsession";
    public static final String NAME_SHARE_TO_WXTIMELINE = "wxtimeline";
    public static final String NAME_SHARE_TO_WEIBO = "weibo";
    private static final String TAG = ShareData.class.getSimpleName();
    public static final int ShareChannelToSNS = 0;
    public static final int ShareChannelContentToSNS = 1;
    public static final int ShareStickerToSNS = 2;
    public static final int ShareAppToSNS = 3;
    public static final int ShareMorningCardToSNS = 4;
    public static final int ShareWebLinkToSNS = 6;
    public static final int ShareContactToSNS = 7;

    /**
     * Target codes kept in shareTo, which is sent to the server as a decimal string; ALBUM has no
     * name in either mapping method.
     */
    public static final int CATALOG = 4;
    public static final int WEIBO = 3;
    public static final int WEIXIN_FRIEND = 1;
    public static final int WEIXIN_QUAN = 2;
    public static final int ALBUM = 5;
    public static final int QQ = 6;
    public static final int QZONE = 7;

    private static ShareData mInstance;

    /**
     * Request id copied into every BaseJSRespDto sent back to WebViewCommonHandlers, so the result
     * can be matched to its request.
     */
    public static String shareId;

    /**
     * -1 means unset; while it is -1, onEventMainThread sends no content fields, only uid.
     */
    public static int contentType = -1;       // 分享类型
    public static String senseId;               // 感触 sense ID
    public static String channelId;             // 频道 channel ID
    public static String tickerId;              // 表情 sticker ID
    public static String url;                   // sense share url
    public static String thumb;                 // 朋友圈分享缩略图场景下使用的缩略图url
    public static String datu;                   // 分享到爱相册的图片数据，单张

    /**
     * -1 means unset; getShareToString returns "" for it.
     */
    public static int shareTo = -1;

    private ShareData() {
    }

    public static ShareData getInstance() {
        if (mInstance == null) {
            synchronized (ShareData.class) {
                if (mInstance == null) {
                    mInstance = new ShareData();
                }
            }
        }
        return mInstance;
    }

    /**
     * Example: "qq" gives QQ (6). An unknown name, or null, matches no branch and gives -1,
     * because equals is called on the literal.
     */
    public static int getShareToByType(String shareType) {
        int id = -1;
        if ("catalog".equals(shareType))
            id = CATALOG;
        else if ("weibo".equals(shareType))
            id = WEIBO;
        else if ("wxsession".equals(shareType))
            id = WEIXIN_FRIEND;
        else if ("wxtimeline".equals(shareType))
            id = WEIXIN_QUAN;
        else if ("qq".equals(shareType)) {
            id = QQ;
        } else if ("qzone".equals(shareType))
            id = QZONE;
        return id;
    }

    /**
     * Reads the static shareTo, so it reflects the current share; a code with no case, such as
     * ALBUM (5) or -1, returns "".
     */
    public static String getShareToString() {
        String type = "";
        switch (shareTo) {
            case ShareData.CATALOG:
                type = "catalog";
                break;
            case ShareData.WEIXIN_FRIEND:
                type = "wxsession";
                break;
            case ShareData.WEIXIN_QUAN:
                type = "wxtimeline";
                break;
            case ShareData.WEIBO:
                type = "weibo";
                break;
            case ShareData.QZONE:
                type = "qzone";
                break;
            case ShareData.QQ:
                type = "qq";
                break;
        }
        return type;
    }

    /**
     * Posts a successful result with null data on the default EventBus.
     */
    public static void onShareDone() {
        EventBus.getDefault().post(new ShareResultEvent(true, null));
    }

    /**
     * Resets every field to its initial value so the next share cannot reuse ids, a URL or a
     * target from this one.
     */
    private static void clearData() {
        contentType = -1;       // 分享类型
        shareTo = -1;

        senseId = null;               // 感触 sense ID
        channelId = null;             // 频道 channel ID
        url = null;                   // sense share url
        thumb = null;                 // 朋友圈分享缩略图场景下使用的缩略图url
        tickerId = null;              // 表情 sticker ID
        datu = null;                   // 分享到爱相册的图片数据，单张

        shareId = null;
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread; events of other types, such as SEND_DATA,
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareResultEvent event) {
        if (event.mType != ShareResultEvent.ShareResultEventType.SHARE_RESULT)
            return;

        if (event.mIsSuccess) {

            // Code 0 reports success and -1, in the else branch, reports failure. Both branches
            // pass RESULT_OK with request code 9174, so only the dto's code carries the outcome.
            final BaseJSRespDto baseJSRespDto = new BaseJSRespDto(shareId, 0, event.mData);
            WebViewCommonHandlers.onActivityResult(null, 9174, Activity.RESULT_OK, new Intent().putExtra("share_resp", baseJSRespDto));

            final HashMap<String, String> dataMap = new HashMap<>();
            // Content fields are sent only when a content type was set, and each null id or URL is
            // left out rather than sent empty.
            if (contentType != -1) {
                dataMap.put("contentType", Integer.toString(contentType));
                dataMap.put("shareTo", Integer.toString(shareTo));

                if (senseId != null) {
                    dataMap.put("sense_id", senseId);
                }

                if (channelId != null) {
                    dataMap.put("channel_id", channelId);
                }

                if (tickerId != null) {
                    dataMap.put("sticker_id", tickerId);
                }

                if (url != null) {
                    dataMap.put("link", url);
                }
            }

            LogUtils.i(TAG, "Will send share data");
            // Logs the content fields only; uid is added after this loop and so is never logged.
            if (dataMap.keySet().size() > 0) {
                Set<String> keySet = dataMap.keySet();
                for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String value = dataMap.get(key);
                    LogUtils.i(TAG, key + " : " + value);
                }
            }

            // uid is always added, so the map is never empty when posted, even when contentType is
            // -1.
            dataMap.put("uid", Long.toString(LocalUserInfoUtils.getInstance().getUserId()));

            HttpAPI.Listener<BaseDto> listener = null;
            // The callback gets only a local copy of senseId, because clearData below nulls the
            // static field before the asynchronous response can arrive.
            if (StringUtils.isNotEmpty(senseId)) {
                final String id = senseId;
                listener = new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto obj, String rawBody) {
                        LogUtils.d(TAG, "send share data success");
                        // Posts a SEND_DATA result that carries the sense id, and this handler
                        // ignores that type.
                        EventBus.getDefault().post(new ShareResultEvent(true, id, ShareResultEvent.ShareResultEventType.SEND_DATA));
                    }
                };
            }
            // listener is null when there is no sense id, so the post then has no completion
            // callback.
            SameApplication.sameApp.httpShortcuts.postEmptyDTOTransparent("/share/data", dataMap, listener);
        } else {
            BaseJSRespDto baseJSRespDto = new BaseJSRespDto(shareId, -1, event.mData);
            WebViewCommonHandlers.onActivityResult(null, 9174, Activity.RESULT_OK, new Intent().putExtra("share_resp", baseJSRespDto));
        }
        // Runs after both branches; by now the values needed later are held in dataMap and the
        // local id.
        clearData();
    }
}
