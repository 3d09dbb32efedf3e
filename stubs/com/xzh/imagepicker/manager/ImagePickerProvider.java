// Stand-in for ImagePicker (com.xzh.imagepicker): the FileProvider that shares picked files.
package com.xzh.imagepicker.manager;

import android.content.Context;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {

    /** Authority of this provider as declared in the manifest. */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
