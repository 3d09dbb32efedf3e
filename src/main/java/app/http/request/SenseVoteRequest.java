/*
 * Fetches the voters of a sense, with its id in the URL path, and parses the JSON into a
 * GetVotorDto whose result list getVoters exposes.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.GetVotorDto;
import com.qualavan.android.bean.VoterDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import java.util.List;

import app.share.GsonUtil;

/**
 * 投票
 */
public class SenseVoteRequest extends HttpBaseNew {

    public GetVotorDto response;

    public SenseVoteRequest(RequestManager.RequestListener l,String senseId){
        super(l);
        setHttpUrl(getBaseUrl()+"/sense/"+senseId+"/voters?format=json");
    }

    public List<VoterDto> getVoters() {
        // Returns null, not an empty list, until a parse has stored a response, so callers must
        // check for null.
        if(response==null){
            return null;
        }
        return response.getResults();
    }

    @Override
    public int parsePackage(String json) {
        try{
            Gson gson = GsonUtil.getGson();
            response= gson.fromJson(json, GetVotorDto.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }
}
