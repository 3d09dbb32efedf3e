/*
 * Supplies Glide-backed image loading to the XPopup image viewer: one method draws an image into a
 * view, the other downloads it to a file, and both accept whatever Glide's load() accepts.
 */
package com.qualavan.android.utils.xpop;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class ImageLoader implements XPopupImageLoader {
    private final int errorRes;

    public ImageLoader(int errorRes) {
        this.errorRes = errorRes;
    }

    //加载照片
    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        // Loads the image at its full source size and shows a tenth-size thumbnail first; if
        // loading fails, the error resource given to the constructor is drawn.
        Glide.with(imageView)
                .load(uri)
                .override(Target.SIZE_ORIGINAL)
                .error(errorRes)
                .thumbnail(0.1f)
                .into(imageView);
    }

    //加载图片文件
    @Override
    public File getImageFile(Context context, Object uri) {
        File file = null;
        try {
            // Blocks the calling thread until the download ends; any failure is printed and null
            // is returned.
            file = Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
