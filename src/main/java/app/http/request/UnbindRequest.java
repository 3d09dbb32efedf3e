/*
 * Points a request at the mobile unbind endpoint under the base URL; parsePackage ignores the
 * reply and always returns 0.
 */
package app.http.request;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

public class UnbindRequest extends HttpBaseNew {
    public UnbindRequest(RequestManager.RequestListener l){
        super(l);
        setHttpUrl(getBaseUrl()+"/mobile/unbind");
    }

    @Override
    public int parsePackage(String json) {

        return 0;
    }
}
