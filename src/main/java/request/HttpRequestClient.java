/*
 * A thin subclass of HttpBaseNew that passes the listener up and supplies a parse step that does
 * nothing.
 */
package request;

import com.qualavan.android.newhttp.HttpBaseNew;
import com.qualavan.android.newhttp.RequestManager;

/**
 * A plain request: the caller sets the URL and params; the response goes to the listener
 * unparsed.
 */
public class HttpRequestClient extends HttpBaseNew {

    public HttpRequestClient(RequestManager.RequestListener l) {
        super(l);
    }

    /**
     * Returns 0 for any input, including empty text.
     */
    @Override
    public int parsePackage(String s) {
        return 0;
    }
}
