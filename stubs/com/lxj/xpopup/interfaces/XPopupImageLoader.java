// Stand-in for XPopup (com.lxj.xpopup): loads the pictures of the image viewer.
package com.lxj.xpopup.interfaces;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface XPopupImageLoader {

    void loadImage(int position, Object uri, ImageView imageView);

    /** The picture as a local file, for saving; may block. */
    File getImageFile(Context context, Object uri);
}
