/*
 * Requests the likers of one sense, with its id in the path, and parses the body into a
 * SenseViewerDto that getResults returns.
 */
package com.qualavan.android.newprotocal;

import com.google.gson.Gson;
import com.qualavan.android.bean.SenseViewerDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.GsonHelper;

/**
 * 赞过的人
 */
public class SenseLikersProtocolNew extends HttpBaseNew {

	private SenseViewerDto results;

	public SenseLikersProtocolNew(RequestManager.RequestListener requestListener,String sense_id) {
		super(requestListener);
		setHttpUrl(getBaseUrl() + "/sense/" +sense_id+"/likers?format=json");
	}

	@Override
	public int parsePackage(String result) {
		 Gson gson = GsonHelper.getGson();
	        try {
	        	// A failed parse is printed and ignored, which leaves results null if nothing
	        	// parsed earlier. The return value is 0 either way.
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
