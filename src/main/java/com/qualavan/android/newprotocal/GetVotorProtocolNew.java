/*
 * Requests the voter list for one sense, whose id goes into the path, and parses the body into a
 * GetVotorDto. Callers see only that wrapper's result list.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.GetVotorDto;
import com.qualavan.android.bean.VoterDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

import java.util.List;

public class GetVotorProtocolNew extends HttpBaseNew {
	
	private GetVotorDto mResult;
	
	public GetVotorProtocolNew(RequestManager.RequestListener listener, String sense_id) {
		super(listener);
		setHttpUrl(getBaseUrl() + "/sense/" + sense_id + "/voters?format=json");
	}

	@Override
	public int parsePackage(String result) {
		Gson gson = GsonHelper.getGson();
		try {
			mResult = gson.fromJson(result, GetVotorDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public List<VoterDto> getResults() {
		// Returns null until a parse has succeeded, so callers must handle null as well as an
		// empty list.
		if (mResult == null) {
			return null;
		} else {
			return mResult.getResults();
		}
	}
}
