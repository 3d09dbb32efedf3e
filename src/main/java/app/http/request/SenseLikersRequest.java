/*
 * Requests the users who liked a sense, with the sense id in the URL path, and stores the parsed
 * SenseViewerDto for getViewer.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.SenseViewerDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import app.share.GsonUtil;

/**
 * 获取点赞用户列表
 */
public class SenseLikersRequest extends HttpBaseNew {
    public SenseViewerDto viewer;

    public SenseLikersRequest(RequestManager.RequestListener listener, String senseId) {
        super(listener);
        // senseId is inserted without encoding; a null id becomes the literal text null in the
        // path.
        setHttpUrl(getBaseUrl() + "/sense/" + senseId + "/likers?format=json");
    }

    @Override
    public int parsePackage(String json) {
        Gson gson = GsonUtil.getGson();
        try {
            viewer = gson.fromJson(json, SenseViewerDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public SenseViewerDto getViewer() {
        return viewer;
    }
}
