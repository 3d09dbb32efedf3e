/*
 * Holds the details of the share in progress in static fields, maps share target names to numeric
 * ids, and reacts to share result events. Callers fill the static fields before sharing.
 * notifyShareDone posts a successful SHARE_RESULT event. The subscriber forwards a success or
 * failure response keyed by respKey to the web view handlers, reports successful shares to the
 * server, and then clears all fields with reset. Because the fields are static, only one share can
 * be tracked at a time.
 */
package app.cache;

import android.app.Activity;
import android.content.Intent;

import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.BaseJSRespDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.WebViewCommonHandlers;

import java.util.HashMap;
import java.util.Map;

import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.qualavan.android.service.socket.ShareResultEvent;

public class ShareReporter {
    public static final String TAG = "d";

    /**
     * -1 marks an unset value, and the subscriber sends share details only when contentType
     * differs from -1.
     */
    public static int contentType = -1;
    public static int shareTo = -1;

    public static String senseId;
    public static String channelId;
    public static String link;
    public static String imageUrl;
    public static String stickerId;
    public static String description;
    /**
     * Key echoed back in the response handed to the web view handlers.
     */
    public static String respKey;

    public static ShareReporter instance;

    public static void reset() {
        contentType = -1;
        shareTo = -1;
        senseId = null;
        channelId = null;
        link = null;
        imageUrl = null;
        stickerId = null;
        description = null;
        respKey = null;
    }

    public static ShareReporter getInstance() {
        if (instance == null) {
            synchronized (ShareReporter.class) {
                if (instance == null) {
                    instance = new ShareReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Unknown names give -1; for example "qq" gives 6 and "weibo" gives 3. Calling equals on the
     * literal means a null argument falls through to -1.
     */
    public static int getShareTypeId(String shareTo) {
        if ("catalog".equals(shareTo)) {
            return 4;
        }
        if ("weibo".equals(shareTo)) {
            return 3;
        }
        if ("wxsession".equals(shareTo)) {
            return 1;
        }
        if ("wxtimeline".equals(shareTo)) {
            return 2;
        }
        if ("qq".equals(shareTo)) {
            return 6;
        }
        if ("qzone".equals(shareTo)) {
            return 7;
        }
        return -1;
    }

    public static void notifyShareDone() {
        EventBus.getDefault().post(new ShareResultEvent(true, null));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ShareResultEvent after) {
        if (after.mType != ShareResultEvent.ShareResultEventType.SHARE_RESULT) {
            return;
        }
        if (after.mIsSuccess) {
            BaseJSRespDto respDto = new BaseJSRespDto(respKey, 0, after.mData);
            WebViewCommonHandlers.onActivityResult(null, 9174, Activity.RESULT_OK, new Intent().putExtra("share_resp", respDto));
            Map<String, String> params = new HashMap<String, String>();
            // shareTo is sent whenever contentType is set, even if it is still -1, while the
            // optional ids are added only when non-null.
            if (contentType != -1) {
                params.put("contentType", Integer.toString(contentType));
                params.put("shareTo", Integer.toString(shareTo));

                if (senseId != null) {
                    params.put("sense_id", senseId);
                }
                if (channelId != null) {
                    params.put("channel_id", channelId);
                }
                if (stickerId != null) {
                    params.put("sticker_id", stickerId);
                }
                if (link != null) {
                    params.put("link", link);
                }
            }

            LogUtils.logInfo(TAG, "Will send share data");
            if (params.keySet().size() > 0) {
                for (String key : params.keySet()) {
                    LogUtils.logInfo(TAG, key + " : " + params.get(key));
                }
            }

            // uid is added after the logging loop, so it is always sent but never logged.
            params.put("uid", Long.toString(LocalUserInfoUtils.getInstance().getUserId()));

            final HttpAPI.Listener<BaseDto> listener;

            // senseId is copied into a local because reset at the end of this method clears the
            // static field, and the listener may run later.
            if (StringUtils.isNotEmpty(senseId)) {
                final String listenSenseId = senseId;
                listener = new HttpAPI.Listener<BaseDto>() {
                    @Override
                    public void onSuccess(BaseDto baseDto, String msg) {
                        LogUtils.logDebug(ShareReporter.getTag(), "send share data success");
                        EventBus.getDefault().post(new ShareResultEvent(true, listenSenseId, ShareResultEvent.ShareResultEventType.SEND_DATA));
                    }
                };
            } else {
                listener = null;
            }

            SameApplication.instance.httpShortcuts.postEmptyDTOTransparent("/share/data", params, listener);
        } else {
            BaseJSRespDto respDto = new BaseJSRespDto(respKey, -1, after.mData);
            WebViewCommonHandlers.onActivityResult(null, 9174, Activity.RESULT_OK, new Intent().putExtra("share_resp", respDto));
        }

        // Runs on both success and failure, so the next share starts from unset fields.
        reset();
    }

    public static String getTag() {
        return TAG;
    }
}
