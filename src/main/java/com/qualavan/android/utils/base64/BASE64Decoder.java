/*
 * Decodes Base64 text to bytes with the platform decoder, turning its IllegalArgumentException on
 * bad input into an IOException for callers.
 */
package com.qualavan.android.utils.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 解码，忽略换行
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String str) throws IOException {
        try {
            return Base64.decode(str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
