/*
 * Parses a response body into a SenseViewerDto, which getResults returns.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.SenseViewerDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

/**
 * 阅读过的人
 */
public class SenseViewersProtocolNew extends HttpBaseNew {

	private SenseViewerDto results;

	public SenseViewersProtocolNew(RequestManager.RequestListener requestListener) {
		super(requestListener);
		// Seeding an empty DTO means getResults is non-null before any response and after a parse
		// that throws. The likers class differs here, because its field starts as null.
		results = new SenseViewerDto();
	}

	@Override
	public int parsePackage(String result) {
		 Gson gson = GsonHelper.getGson();
	        try {
	        	results = gson.fromJson(result, SenseViewerDto.class);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return 0;
	}
	
	public SenseViewerDto getResults(){
		return results;
	}

	

}
