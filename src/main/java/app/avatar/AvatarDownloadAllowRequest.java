/*
 * Requests the allow-download endpoint for one user at the base URL followed by
 * /user/<uid>/download/allow, and deserializes the response JSON into an AllowDownloadAvatarDto.
 * The result is kept in a public field that getAllowDownloadDto returns.
 */
package app.avatar;

import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.qualavan.android.bean.AllowDownloadAvatarDto;
import com.qualavan.android.http.HttpBase;

import app.share.GsonUtil;

public class AvatarDownloadAllowRequest extends HttpBase {

    public AllowDownloadAvatarDto allowDownloadDto;

    public AvatarDownloadAllowRequest(Context context, Handler handler, RequestQueue mRequestQueue, String uid) {
        super(context, handler, mRequestQueue);

        String url = getBaseUrl() + "/user/" + uid + "/download/allow";
        setHttpUrl(url);
    }


    @Override
    public int parsePackage(String json) {
        System.out.println("" + json);
        try {
            allowDownloadDto = GsonUtil.getGson().fromJson(json, AllowDownloadAvatarDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns 0 even when parsing throws; the field then keeps its earlier value, which is
        // null if it was never set.
        return 0;
    }




    public AllowDownloadAvatarDto getAllowDownloadDto() {
        return allowDownloadDto;
    }
}
