/*
 * Builds a request for the arts channel path under the base URL and parses the JSON reply into an
 * IconMuseumDto, which getMuseum returns once parsePackage has run.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.IconMuseumDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import app.share.GsonUtil;

public class ArtsRequest extends HttpBaseNew {

    public IconMuseumDto museum;

    public ArtsRequest(RequestManager.RequestListener l) {
        super(l);
        setHttpUrl(getBaseUrl() + "/channel/arts");
    }

    @Override
    public int parsePackage(String json) {
        Gson gson = GsonUtil.getGson();
        try {
            // If parsing throws, museum keeps its earlier value, which is null until a parse
            // succeeds.
            museum = gson.fromJson(json, IconMuseumDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public IconMuseumDto getMuseum() {
        return museum;
    }
}
