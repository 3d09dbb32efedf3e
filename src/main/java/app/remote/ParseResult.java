/*
 * Holds one remote action object in a public field that starts as null.
 */
package app.remote;

import com.qualavan.android.bean.RemoteActionDto;

public class ParseResult {

    public RemoteActionDto remoteAction = null;

    public ParseResult() {
        remoteAction = null;
    }

}
