/*
 * Parses a JSON reply into a SenseViewerDto; the constructor only passes the listener on and sets
 * no URL here.
 */
package app.http.request;

import com.google.gson.Gson;
import com.qualavan.android.bean.SenseViewerDto;
import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

import app.share.GsonUtil;

/**
 * 加载新的SenseViewer
 */
public class SenseViewerLoadRequest extends HttpBaseNew {
    public SenseViewerDto viewer;
    public SenseViewerLoadRequest(RequestManager.RequestListener l){
        super(l);
        // Seeding an empty DTO makes getViewer return an object until a parse replaces it; a parse
        // that throws keeps this or the earlier value.
        viewer = new SenseViewerDto();
    }

    @Override
    public int parsePackage(String json) {
        Gson gson = GsonUtil.getGson();
        try {
            viewer = gson.fromJson(json, SenseViewerDto.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public SenseViewerDto getViewer() {
        return viewer;
    }
}
