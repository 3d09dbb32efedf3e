/*
 * Holds a RecommendChannelResultDto parsed from a JSON reply; the constructor only passes the
 * listener on and sets no URL here, and parsePackage returns 0 in every case.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.RecommendChannelResultDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import app.share.GsonUtil;

public class ChatMessageService extends HttpBaseNew {
    /**
     * Starts as an empty result so getRecommendResult returns an object before any parse; a parse
     * that throws leaves the previous object in place.
     */
    public RecommendChannelResultDto recommendResult = new RecommendChannelResultDto();

    public ChatMessageService(RequestManager.RequestListener l) {
        super(l);
    }




    @Override
    public int parsePackage(String json) {
        System.out.println(json);
        try {
            Gson gson = GsonUtil.getGson();
            recommendResult=gson.fromJson(json, RecommendChannelResultDto.class);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public RecommendChannelResultDto getRecommendResult() {
        return recommendResult;
    }

}
