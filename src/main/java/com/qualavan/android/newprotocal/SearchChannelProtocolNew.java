/*
 * Searches channels by keyword against a separate search host instead of the shared base URL. The
 * body is parsed as a bare JSON array of SearchChannelDto. The user id is fixed at construction,
 * while updateKeyword swaps only the keyword.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualavan.android.bean.SearchChannelDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchChannelProtocolNew extends HttpBaseNew {

	private String mUserId;
	private String mKeyword;
	private List<SearchChannelDto> mChannelList;
	
	public SearchChannelProtocolNew(RequestManager.RequestListener requestListener, String keyword, String userId) {
		super(requestListener);
		// Starting from an empty list lets getChannelList return a non-null list before any
		// response or when parsing throws.
		mChannelList = new ArrayList<SearchChannelDto>();
		
		try {
			// The keyword is URL-encoded as UTF-8, so "a b" is sent as "a+b". The user id is
			// appended as given.
			setHttpUrl(SEARCH_BASE_URL + "keyword=" + URLEncoder.encode(keyword, "utf-8") 
					+ "&user_id=" + userId + "&type=1" + "?format=json");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this fallback with the raw
			// keyword is not expected to run.
			e.printStackTrace();
			setHttpUrl(SEARCH_BASE_URL + "keyword=" + keyword + "&user_id=" + userId + "&type=1" + "?format=json");
		}
		this.mUserId = userId;
		this.mKeyword = keyword;
	}

	public static final String SEARCH_BASE_URL = "http://search.example/s.php?";
	
	@Override
	public int parsePackage(String result) {
		try {
			Gson gson = GsonHelper.getGson();
			// The TypeToken keeps the generic element type past erasure, so Gson builds
			// SearchChannelDto elements rather than maps.
			mChannelList = gson.fromJson(result, new TypeToken<List<SearchChannelDto>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<SearchChannelDto> getChannelList() {
		return mChannelList;
	}
	
	public void updateKeyword(String keyword) {
		try {
			// The query is rebuilt with the stored mUserId, so only the keyword changes between
			// searches.
			setHttpUrl(SEARCH_BASE_URL + "keyword=" + URLEncoder.encode(keyword, "utf-8") + "&user_id=" + mUserId + "&type=1" + "?format=json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setHttpUrl(SEARCH_BASE_URL + "keyword=" + keyword + "&user_id=" + mUserId + "&type=1" + "?format=json");
		}
		this.mKeyword = keyword;
	}
	
	public String getKeyword() {
		return mKeyword;
	}
}
