/*
 * Holds an id, an integer error code and a data string, all set in one constructor.
 */
package com.qualavan.android.bean;

import com.qualavan.android.utils.StringUtils;

public class BaseJSRespDto extends BaseDto {

    private static final long serialVersionUID = 8756275746580486844L;
    public String id;
    public int errCode;
    public String data;

    public BaseJSRespDto(String id, int errCode, String data) {
        // An empty id is replaced by the current time in milliseconds as a string, so each
        // instance carries some id.
        this.id = StringUtils.isEmpty(id) ? String.valueOf(System
                .currentTimeMillis()) : id;
        this.errCode = errCode;
        this.data = data;
    }
}
