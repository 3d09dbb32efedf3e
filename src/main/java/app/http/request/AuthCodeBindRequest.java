/*
 * Points a request at the auth-code endpoint with action=bind; parsePackage ignores the reply body
 * and always returns 0.
 */
package app.http.request;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

public class AuthCodeBindRequest extends HttpBaseNew {
    public AuthCodeBindRequest(RequestManager.RequestListener l){
        super(l);
        setHttpUrl(getBaseUrl()+"/mobile/get/auth/code?action=bind");
    }

    @Override
    public int parsePackage(String json) {

        return 0;
    }
}
