/*
 * Holds one message from the page script, exposing only its share payload through getData.
 */
package app.webbridge;

import com.qualavan.android.bean.BaseDto;

public class JsMessage extends BaseDto {
    private static final long serialVersionUID = -1464997467529251630L;

    private String handlerName;
    private String callbackId;
    private ShareInfo data;

    public ShareInfo getData() {
        return data;
    }
}
