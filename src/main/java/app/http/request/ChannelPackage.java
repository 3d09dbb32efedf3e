/*
 * Fetches one channel's detail by putting the channel id in the URL path; parsePackage turns the
 * JSON reply into a ChannelDetailDto and returns 0 whether or not parsing succeeded.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import app.share.GsonUtil;

/**
 * 网络请求：获取频道详情
 */
public class ChannelPackage extends HttpBaseNew {

    public ChannelDetailDto channelDetail;

    public ChannelPackage(RequestManager.RequestListener listener, String chnId) {
        super(listener);
        // chnId is concatenated without encoding, so it must already be valid as a path segment; a
        // null id becomes the literal text null in the path.
        setHttpUrl(getBaseUrl() + "/channel/" + chnId + "/detail?format=json");
    }

    @Override
    public int parsePackage(String json) {

        try {
            Gson gson = GsonUtil.getGson();
            channelDetail = gson.fromJson(json, ChannelDetailDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public ChannelDetailDto getChannelDetail() {
        return channelDetail;
    }
}
