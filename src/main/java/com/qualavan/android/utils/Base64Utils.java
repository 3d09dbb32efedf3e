/*
 * Converts between Base64 text, bytes and bitmaps: base64ToFile and stringtoBitmap decode with
 * android.util.Base64 and then BitmapFactory, while encoder and decode hand plain byte conversion
 * to the package's BASE64Encoder and BASE64Decoder.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.qualavan.android.utils.base64.BASE64Decoder;
import com.qualavan.android.utils.base64.BASE64Encoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64工具类
 */
public class Base64Utils {

    public static void base64ToFile(String base64Code, String targetPath) {
        byte[] buffer;
        try {
            // The decoded image is re-encoded as JPEG at quality 100 whatever its source format.
            // If the bytes are not an image, decodeByteArray yields null and the resulting
            // exception is caught and printed, so the caller gets no sign of failure.
            buffer = Base64.decode(base64Code, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(targetPath));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An instance method, so callers need a Base64Utils object; returns null when the text or the
     * image fails to decode.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String encoder(byte[] bstr) {
        return new BASE64Encoder().encode(bstr);
    }

    public static byte[] decode(String str) throws IOException {
        // decodeBuffer may throw IOException, which is passed on to the caller.
        return new BASE64Decoder().decodeBuffer(str);
    }
}
