/*
 * Builds a keyword search against a fixed search host rather than the base URL, and parses the
 * reply as a JSON array of SearchChannelDto. The keyword is URL-encoded as UTF-8 while the user id
 * is appended as given. setKeyword rebuilds the whole URL so the same object can run another
 * search, and getChannels and getResults both return the same list.
 */
package app.http.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.share.GsonUtil;

public class SearchRequest extends HttpBaseNew {

    /**
     * Starts empty so both getters return a list before any parse; a parse that throws leaves the
     * previous list.
     */
    public List<SearchChannelDto> channels= new ArrayList<>();
    public String userId;
    public String keyword;





    public SearchRequest(RequestManager.RequestListener l, String keyword , String userId) {
        super(l);

        try {
            // URLEncoder escapes reserved characters and turns spaces into plus signs, so the
            // keyword "a b" is sent as a+b.
            setHttpUrl("http://search.example/s.php?keyword="+ URLEncoder.encode(keyword, "utf-8") +"&user_id="+userId+"&type=1"+"?format=json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            setHttpUrl("http://search.example/s.php?keyword="+ keyword+"&user_id="+userId+"&type=1"+"?format=json");
        }
        this.userId = userId;
        this.keyword = keyword;
    }
    /**
     * Reuses the userId stored by the constructor when rebuilding the URL, so only the keyword
     * changes between searches.
     */
    public void setKeyword(String keyword){
        try {
            setHttpUrl("http://search.example/s.php?keyword="+ URLEncoder.encode(keyword, "utf-8") +"&user_id="+userId+"&type=1"+"?format=json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            setHttpUrl("http://search.example/s.php?keyword="+ keyword+"&user_id="+userId+"&type=1"+"?format=json");
        }
        this.keyword = keyword;
    }

    @Override
    public int parsePackage(String json) {
        try{
            Gson gson = GsonUtil.getGson();
            channels= gson.fromJson(json, new TypeToken<List<SearchChannelDto>>(){}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }
    public List<SearchChannelDto> getChannels() {
        return channels;
    }

    /**
     * The channels found by the last parsed search.
     */
    public List<SearchChannelDto> getResults() {
        return channels;
    }
}
