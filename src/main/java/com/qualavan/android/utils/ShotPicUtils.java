/*
 * Static helpers for building and shrinking share images: they capture a RelativeLayout into a
 * bitmap, stack bitmaps vertically, and re-encode a bitmap as JPEG to cut its size. The methods
 * share no state. compressScale first downsamples using an inSampleSize chosen from the decoded
 * bounds, then passes the result through compressImage for a lowest-quality JPEG round trip.
 * combineImage recycles its inputs, so callers must not use those bitmaps afterwards.
 */
package com.qualavan.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ShotPicUtils {

    /***
     * 获取 RelativeLayout 中的所有控件的总高度 并 调用 Canvas 绘制图片
     * @param RelativeLayout
     * @return
     */

    public static Bitmap getLinearLayoutBitmap(RelativeLayout RelativeLayout) {
        // The layout must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        int h = 0;
        Bitmap bitmap;
        // 获取RelativeLayout实际高度
        for (int i = 0; i < RelativeLayout.getChildCount(); i++) {
            // Sums the children's heights as if they were stacked, ignoring margins and
            // overlapping positions; the bitmap itself uses the layout's own height.
            h += RelativeLayout.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(RelativeLayout.getWidth(), RelativeLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        RelativeLayout.draw(canvas);
        return bitmap;
    }


    /***
     * 传入上下两个 Bitmap 返回合并之后的 Bitmap
     * @param topBitmap
     * @param bottomBitmap
     * @param needAlignMaxWidth  对齐最宽
     * @return
     */
    public static Bitmap mergeBitmap_TB(Bitmap topBitmap, Bitmap bottomBitmap, boolean needAlignMaxWidth) {

        // Returns null instead of drawing when either input is missing or already recycled.
        if (topBitmap == null || topBitmap.isRecycled()
                || bottomBitmap == null || bottomBitmap.isRecycled()) {
            return null;
        }

        int width = 0;
        if (needAlignMaxWidth) {
            // 判断上下的 Bitmap 的宽度 得到对齐方式的最大宽度或者最小宽度
            width = topBitmap.getWidth() > bottomBitmap.getWidth() ? topBitmap.getWidth() : bottomBitmap.getWidth(); // 对齐最大宽度
        } else {
            width = topBitmap.getWidth() < bottomBitmap.getWidth() ? topBitmap.getWidth() : bottomBitmap.getWidth(); // 对齐最小宽度
        }

        // 按比例缩放到对齐宽度
        if (topBitmap.getWidth() != width) {
            // 判断是否击中了对齐宽度
            float scale = topBitmap.getHeight() * 1.0f / topBitmap.getWidth();
            // Scaling keeps the aspect ratio: a 200x100 top aligned to width 400 gets scale 0.5
            // and height 200, truncated by the int cast. Because width equals one of the two
            // widths, at most one bitmap ever needs scaling.
            int height = (int) (scale * width);
            // Passing false for filter skips bilinear filtering, so scaled edges can look blocky.
            topBitmap = Bitmap.createScaledBitmap(topBitmap, width, height, false);
        } else if (bottomBitmap.getWidth() != width) {
            float scale = bottomBitmap.getHeight() * 1.0f / bottomBitmap.getWidth();
            int height = (int) (scale * width);
            bottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, width, height, false);
        }
        // 得到合并后 Bitmap 的高度
        int height = topBitmap.getHeight() + bottomBitmap.getHeight();
        // 开始绘制
        Bitmap mergeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergeBitmap);
        // 源图像裁剪矩形（上图同时作为目标矩形）
        Rect topSrcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
        Rect bottomSrcRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
        // 目标矩形
        Rect bottomDX = new Rect(0, topBitmap.getHeight(), width, height);
        canvas.drawBitmap(topBitmap, topSrcRect, topSrcRect, null);
        canvas.drawBitmap(bottomBitmap, bottomSrcRect, bottomDX, null);
        return mergeBitmap;
    }

    /***
     * 合并多张bitmap
     * @param bitmaps
     * @return
     */
    public static Bitmap combineImage(Bitmap... bitmaps) {
        Bitmap bitmap = null;
        int drawTop = 0;
        int height = 0;
        int maxWidth = 0;
        for (Bitmap b : bitmaps) {         //对所有图片求和
            // For inputs of 600x200 and 400x300 the result is 600x500; an empty argument list
            // leaves both at 0, and createBitmap then throws.
            height = height + b.getHeight();
            if (maxWidth < b.getWidth()) {  //maxWidth是这里面最宽图片的宽度
                maxWidth = b.getWidth();
            }
        }
        // Images narrower than maxWidth leave the rest of their rows transparent, because a new
        // ARGB_8888 bitmap starts fully transparent.
        bitmap = Bitmap.createBitmap(maxWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < bitmaps.length; i++) {
            // drawTop is the running y offset, the sum of heights drawn so far.
            canvas.drawBitmap(bitmaps[i], 0, drawTop, null); //这里让每张图片都在最左边对齐，如果要居中的话，就让每张图片的左边都加上宽度差值的一半就可以了
            drawTop += bitmaps[i].getHeight();
            // Each input is recycled right after it is drawn; passing the same bitmap twice fails
            // at its second draw, since a recycled bitmap can't be drawn.
            bitmaps[i].recycle();
        }
        return bitmap;
    }


    /***
     * 压缩 Bitmap 。要是 BitmapFactory.Options 用于编码解码bitmap的选项，作参数传到decode方法中可以实
     * 现更加高效的decode BitmapFactory.Options.inJustDecodeBounds = true 这样decode方
     * 法并不会真正的分配空间，即解码出来的Bitmap为NULL，但是可计算出原始图片的长度和宽度，即
     * opts.width和opts.height。有了这两个参数，再通过一定的算法，即可得到一个恰当的inSampleSize。
     * @param image 图片原
     * @return 返回压缩后的图片
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 1, baos);//质量压缩方法，这里 1 表示最低质量，把压缩后的数据存放到baos中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The decoded bitmap keeps the original pixel size and loses any alpha, so only its
        // encoded size shrinks, not its memory use.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /***
     * 进行压缩
     * @param image
     * @return
     */


    public static Bitmap compressScale(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Example: an encoding of 1.5 MB is 1536 KB, which is over 1024, so the image is
        // re-encoded at quality 80.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1m,进行一次质量压缩
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int zipWight = 1080;
		float ww = zipWight;
        int be = 1;
        // Wide images over 1080 px are sampled by the integer width ratio, so 2500 px wide gives
        // be 2; tall images over 17608 px use the height ratio, and square images keep be 1.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > 17608f) {//对长图进行处理
            be = (int) (newOpts.outHeight / 17608f);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率

        // A fresh stream is needed because the bounds pass has already consumed the first one.
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts);
        // The downsampled bitmap also goes through the quality-1 JPEG round trip, so the result is
        // lossy even when no downsampling happened.
        return compressImage(bitmap);
    }

}
