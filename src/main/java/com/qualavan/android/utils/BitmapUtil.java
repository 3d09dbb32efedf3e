/*
 * Computes a display size for a bitmap, capping the longer side at 400 and raising the shorter
 * side to at least 150 while keeping the aspect ratio as far as both limits allow.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放工具类
 */
public class BitmapUtil {


    public static ImageSize getImageSize(Bitmap bmp){
        ImageSize imageSize = new ImageSize();
        // A null or recycled bitmap gives null, not an empty ImageSize.
        if (bmp == null || bmp.isRecycled()){
            return null;
        }
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        //图片最小宽度为150，最大宽度 400
        boolean isShort = bmpWidth > bmpHeight;
        // Landscape images take this branch; square and portrait ones take the mirrored else
        // branch. Integer division truncates: 1000x300 becomes 400x120.
        if (isShort){
            //超过 400 按比例缩放，没超过 400 原图显示
            if (bmpWidth >= 400){
                imageSize.setWidth(400);
                imageSize.setHeight(bmpHeight*400/bmpWidth);
            }else {
                imageSize.setWidth(bmpWidth);
                imageSize.setHeight(bmpHeight);
            }
            // The test uses the original height, so a 300x100 image first gets 300x100, then
            // height 150 and width 300*150/100 = 450, capped to 400, giving 400x150.
            if (bmpHeight < 150){
                imageSize.setHeight(150);
                //宽度按比例扩大，可能会超过最大宽度
                int bitmapWidth = bmpWidth*150 / bmpHeight;
                if (bitmapWidth > 400 ){
                    imageSize.setWidth(400);
                }else {
                    imageSize.setWidth(bitmapWidth);
                }
            }
        }else {
            if (bmpHeight >= 400){
                imageSize.setHeight(400);
                imageSize.setWidth(bmpWidth*400/bmpHeight);
            }else {
                imageSize.setHeight(bmpHeight);
                imageSize.setWidth(bmpWidth);
            }
            // Mirror of the landscape rule: 100x120 becomes 150 wide and 120*150/100 = 180 high.
            if (bmpWidth < 150 ){
                imageSize.setWidth(150);
                //高度按比例扩大，可能会超过最大高度
                int bitmapHeight = bmpHeight*150 / bmpWidth;
                if (bitmapHeight > 400 ){
                    imageSize.setHeight(400);
                }else {
                    imageSize.setHeight(bitmapHeight);
                }
            }
        }
        return imageSize;
    }

}
