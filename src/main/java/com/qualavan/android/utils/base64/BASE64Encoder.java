/*
 * Encodes bytes as Base64 text with the platform's default flags, so padding and line breaks are
 * included.
 */
package com.qualavan.android.utils.base64;

import android.util.Base64;

/**
 * Base64 编码，每 76 个字符换行
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
