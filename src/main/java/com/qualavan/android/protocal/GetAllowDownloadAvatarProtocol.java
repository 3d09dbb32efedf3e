/*
 * Sends a request to a per-user path built from the base URL, the uid and "/download/allow", and
 * parses the JSON reply into an AllowDownloadAvatarDto that callers read through getResultDto once
 * parsePackage has run. An ImageView can be stored with the request and fetched back by the
 * caller.
 */
package com.qualavan.android.protocal;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.qualavan.android.bean.AllowDownloadAvatarDto;
import com.qualavan.android.http.HttpBase;
import com.qualavan.android.utils.GsonHelper;

/**
 * 判断是否允许下载头像
 */
public class GetAllowDownloadAvatarProtocol extends HttpBase {

    private AllowDownloadAvatarDto mResultDto;
    private ImageView saveIv;

    public GetAllowDownloadAvatarProtocol(Context context, Handler handler, RequestQueue queue, String uid) {
        super(context, handler, queue);
        setHttpUrl(getBaseUrl() + "/user/" + uid + "/download/allow");
    }

    @Override
    public int parsePackage(String result) {

        System.out.println("" + result);
        try {
            // If parsing throws, the stack trace is printed and mResultDto keeps its earlier
            // value, which is null before any successful parse.
            mResultDto = GsonHelper.getGson().fromJson(result, AllowDownloadAvatarDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns 0 whether or not parsing succeeded.
        return 0;
    }

    public AllowDownloadAvatarDto getResultDto() {
        return mResultDto;
    }

    public ImageView getSaveIv() {
        return saveIv;
    }

    public void setSaveIv(ImageView saveIv) {
        this.saveIv = saveIv;
    }
}
