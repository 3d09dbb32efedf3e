/*
 * Writes a bitmap into the temp directory from SdStorageUtils as a JPEG at quality 90 and hands
 * back its absolute path.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qualavan.base.utils.SdStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves bitmaps as JPEG files in the temp folder.
 */
public class BitmapSaveUtils {

    /**
     * An empty name is replaced by the current time in milliseconds. Returns the file's path, or
     * null when there is no bitmap or it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // ".jpg" is appended here, so the name passed in carries no extension; an existing file
        // with the same name is overwritten.
        File file = new File(SdStorageUtils.getTempDir(), name + ".jpg");
        FileOutputStream fos = null;
        try {
            // A missing or unwritable directory throws FileNotFoundException, which is an
            // IOException, so the caller gets null.
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed in every case; a failure to close is only logged and does not
            // change the returned path.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
