/*
 * Describes a sticker floated over a chat background, with the id of the message it belongs to and
 * its placement. FloatStickerLoc keeps the placement as percentages of the background plus a
 * rotation angle, converts them to pixels, and getVisbleRectWithAngle combines them into the
 * rectangle the rotated sticker covers. Both width and height percentages are scaled by the
 * background width, while top uses the background height.
 */
package com.qualavan.android.bean;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import app.share.GsonUtil;
import app.share.LogUtils;

public class ChatFloatSticker extends BaseDto
{

    private static final long serialVersionUID = -6504703619293486930L;

    public ChatMsgSticker sticker;
    public FloatStickerLoc loc_info;
    
    public String belong_mid;
    
    public String getBelongMid(){
        return belong_mid;
    }
    
    public static class FloatStickerLoc extends BaseDto
    {

        private static final long serialVersionUID = -2535113023548123487L;
        /**
         * 角度
         */
        public int angle;
        /**
         * 左上角向右的百分比，范围0-100
         */
        public int left;
        /**
         * 顶部向下的百分比，范围0-100
         */
        public int top;
        /**
         * 贴纸宽度占据聊天背景宽度的百分比，范围0-100
         */
        public int width;
        /**
         * 贴纸高度占据聊天背景宽度的百分比，范围0-100
         */
        public int height;
        
        private final static String TAG = "FloatStickerLoc";
        
        public String getTagStr()
        {
            // The constructor argument is only the initial capacity, so the tag concatenates
            // height, left, top and angle with no separators, e.g. 20, 5, 30 and 0 give "205300".
            StringBuilder tag = new StringBuilder(width);
            tag.append(height).append(left).append(top).append(angle);
            return tag.toString();
        }
        
        public int getLeftPiexl(int bwidth)
        {
            // Integer division truncates, e.g. bwidth 1080 and left 33 give 356.
            return bwidth * left / 100;
        }
        
        public int getTopPiexl(int bheight)
        {
            return bheight * top / 100;
        }
        
        public int getWidthPiexl(int bwidth)
        {
            return bwidth * width / 100;
        }
        
        public int getHeightPiexl(int bwidth)
        {
            // Scales by the background width, as the height field describes, which is why
            // getVisbleRectWithAngle passes bwidth here.
            return bwidth * height / 100;
        }
        
        /**
         * 获取占位矩形
         */
        public Rect getVisbleRectWithAngle(int bwidth, int bheight)
        {
            Rect sizeRect = new Rect();
            int w = getWidthPiexl(bwidth);
            int h = getHeightPiexl(bwidth);
            
            // left and top locate the sticker's centre, so the rectangle extends half the size
            // each way, e.g. bwidth 1000, width 20 and left 50 give left 400 and right 600.
            int l = getLeftPiexl(bwidth);
            int t = getTopPiexl(bheight);
            LogUtils.logDebug(TAG, "SizeRect bw: " + bwidth + ", " + bheight);
            
            sizeRect.left = l - w / 2;
            sizeRect.top = t - h / 2;
            sizeRect.right = sizeRect.left + w;
            sizeRect.bottom = sizeRect.top + h;
            
            LogUtils.logDebug(TAG,
                    "SizeRect before rotate loc: " + GsonUtil.getPlainGson().toJson(this) + " ----> " + sizeRect);
            
            // Angles that are multiples of 360 skip rotation; otherwise the rectangle is rotated
            // about its own centre and replaced by the bounding box of the result, truncated to
            // int, so a 200 by 100 rectangle at 90 degrees becomes about 100 by 200.
            if (0 != angle % 360)
            {
                Matrix matric = new Matrix();
                matric.postRotate(angle, sizeRect.centerX(), sizeRect.centerY());
                
                RectF des = new RectF();
                matric.mapRect(des, new RectF(sizeRect));
                sizeRect = new Rect((int) des.left, (int) des.top, (int) des.right, (int) des.bottom);
            }
            LogUtils.logDebug(TAG,
                    "SizeRect after rotate loc: " + GsonUtil.getPlainGson().toJson(this) + " ----> " + sizeRect);
            
            return sizeRect;
            
        }
    }
}
