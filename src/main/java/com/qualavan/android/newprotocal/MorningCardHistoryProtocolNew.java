/*
 * Fetches the check-in song history as JSON and parses it into a MorningCardHistoryDto. getResults
 * hands callers only its item list.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.MorningCardHistoryDto;
import com.qualavan.android.bean.MorningCardHistoryItemDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

import java.util.List;

public class MorningCardHistoryProtocolNew extends HttpBaseNew {

	private MorningCardHistoryDto mResult;

	public MorningCardHistoryProtocolNew(RequestManager.RequestListener listener) {
		super(listener);
		setHttpUrl(getBaseUrl() + "/checkin/songs?format=json");
	}

	@Override
	public int parsePackage(String result) {
		// Because the Gson instance is fetched inside the try, a failure there is also swallowed.
		// Either way the method returns 0 and mResult is left unchanged.
		try {
			Gson gson = GsonHelper.getGson();
			mResult = gson.fromJson(result, MorningCardHistoryDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<MorningCardHistoryItemDto> getResults() {
		if (mResult == null) {
			return null;
		} else {
			return mResult.getResults();
		}
	}

}
