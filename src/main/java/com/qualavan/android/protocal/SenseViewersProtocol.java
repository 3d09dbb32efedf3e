/*
 * Parses a JSON reply into a SenseViewerDto that getResults hands to callers after parsePackage
 * runs.
 */
package com.qualavan.android.protocal;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.qualavan.android.bean.SenseViewerDto;
import com.qualavan.android.http.HttpBase;
import com.qualavan.android.utils.GsonHelper;

/**
 * 网络请求，解析查看者列表
 */
public class SenseViewersProtocol extends HttpBase {

	/**
	 * Starts as an empty SenseViewerDto, so getResults returns an object before any parse; a
	 * failed parse leaves the previous object in place.
	 */
	private SenseViewerDto results = new SenseViewerDto();
	
	public SenseViewersProtocol(Context context, Handler handler,
			RequestQueue queue){
		super(context, handler, queue);
	}

	@Override
	public int parsePackage(String result) {
		Gson gson = GsonHelper.getGson();
		try{
			results = gson.fromJson(result, SenseViewerDto.class);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Returns 0 whether or not parsing succeeded.
		return 0;
	}
	
	public SenseViewerDto getResults(){
		return this.results;
	}
	

}
