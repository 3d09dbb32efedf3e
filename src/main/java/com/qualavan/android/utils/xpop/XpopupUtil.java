/*
 * Static helpers that open XPopup's full-screen image viewer from a tapped ImageView, each time
 * with a new ImageLoader that shows img_load_error on failure. The overloads differ only in the
 * image source (a File or a URL string), the context used to build the popup, and whether the save
 * button is shown.
 */
package com.qualavan.android.utils.xpop;

import android.content.Context;
import android.widget.ImageView;

import com.lxj.xpopup.XPopup;
import com.qualavan.android.R;

import java.io.File;

/**
 * 遮盖组件工具类
 */
public class XpopupUtil {

    //点击查看图片
    public static void clickImageView(ImageView imageView, File file, boolean isShowSave){
        // Builds the popup from the view's own context, so no separate Context is needed.
        new XPopup.Builder(imageView.getContext())
                .asImageViewer(imageView, file, new ImageLoader(R.drawable.img_load_error))
                .isShowSaveButton(isShowSave).show();
    }


    //点击某个imageView，这里是简单的图片对话框
    public static void clickSimpleImageView(Context context, ImageView imageView,
                                            String imageUrl){
        XPopup.Builder builder = new XPopup.Builder(context);
        // This overload always shows the save button.
        builder.asImageViewer(imageView,imageUrl,
                new ImageLoader(R.drawable.img_load_error)).isShowSaveButton(true).show();
    }

    //点击某个imageView，这里是简单的图片对话框,是否显示储存按钮
    public static void clickSimpleImageView(Context context, ImageView imageView,
                                            String imageUrl, boolean isShowSave){
        XPopup.Builder builder = new XPopup.Builder(context);
        builder.asImageViewer(imageView,imageUrl,
                new ImageLoader(R.drawable.img_load_error)).isShowSaveButton(isShowSave).show();
    }
}
