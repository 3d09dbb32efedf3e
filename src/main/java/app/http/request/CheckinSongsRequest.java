/*
 * Requests the check-in song history and parses the JSON into a MorningCardHistoryDto, whose
 * result list getHistoryItems unwraps.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.MorningCardHistoryDto;
import com.qualavan.android.bean.MorningCardHistoryItemDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import java.util.List;

import app.share.GsonUtil;

// 获取歌曲历史数据
public class CheckinSongsRequest extends HttpBaseNew {


    /**
     * Null until parsePackage succeeds; a parse that throws keeps whatever value the field held
     * before.
     */
    public MorningCardHistoryDto history;

    public CheckinSongsRequest(RequestManager.RequestListener l){
        super(l);
        setHttpUrl(getBaseUrl()+"/checkin/songs?format=json");
    }

    @Override
    public int parsePackage(String json) {

        try{
            Gson gson = GsonUtil.getGson();
            history = gson.fromJson(json, MorningCardHistoryDto.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }

    public List<MorningCardHistoryItemDto> getHistoryItems(){
        // Callers get null here, not an exception, when no history has been parsed, so they must
        // check for null before using the list.
        if(history==null){
            return null;
        }else{
            return history.getResults();
        }
    }
}
