/*
 * Parses a response body into a RecommendChannelResultDto and exposes it through
 * getRecommendResult.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.RecommendChannelResultDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

public class RecommendChannelProtocolNew extends HttpBaseNew {

	private RecommendChannelResultDto recommendResult;
	
	public RecommendChannelProtocolNew(RequestManager.RequestListener requestListener) {
		super(requestListener);
		
		// Starting with an empty DTO means getRecommendResult returns that object instead of null
		// before any response arrives or when parsing throws.
		recommendResult = new RecommendChannelResultDto();
	}

	@Override
	public int parsePackage(String result) {
		// The raw body is printed to standard output on every call, before parsing.
		System.out.println(result);
		try {
			Gson gson = GsonHelper.getGson();
			recommendResult = gson.fromJson(result, RecommendChannelResultDto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public RecommendChannelResultDto getRecommendResult() {
		return recommendResult;
	}

}
