/*
 * Wraps the share details a page sends. Both getters return the same data field, which is null
 * when the request carried no data.
 */
package com.qualavan.android.webviewjavascriptbridge;

import com.qualavan.android.bean.BaseDto;

/**
 * Share request a web page sends through the JS bridge; data holds what to share.
 */
public class JsResponseDto extends BaseDto {
    private static final long serialVersionUID = 6385940165872001963L;

    private JsResponseDataDto data;

    public JsResponseDataDto getData() {
        return data;
    }

    /**
     * The share data of the request, the same object as getData.
     */
    public JsResponseDataDto getShareData() {
        // Returns the same reference as getData, so changes made through one show through the
        // other.
        return data;
    }
}
