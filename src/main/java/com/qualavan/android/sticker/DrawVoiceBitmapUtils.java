/*
 * Overlays a caption onto bitmaps as bold black text with a white stroked outline near the bottom
 * of the image. Each drawVoiceBitmap variant resets the shared static typeface, stroke width and
 * text size before drawing, so these statics hold whatever the latest call chose. The caption is
 * laid out with StaticLayout in a box three fifths of the bitmap width, placed one fifth in from
 * the left with its bottom 20 pixels above the image bottom. The stroke layout is drawn before the
 * fill layout, so the outline shows only around the glyph edges. drawBitmap does only the
 * crop-and-scale step of the four-argument variant.
 */
package com.qualavan.android.sticker;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import com.qualavan.android.utils.Util;

public class DrawVoiceBitmapUtils {
    /**
     * Text size in pixels, reassigned from a dp value through DisplayUtils by the drawing methods
     * before it is used.
     */
    private static  float mTextSize = 40;
    private static  float mStrokeSize = 8;
    private static Typeface mDefaultTf;

    /**
     * Convenience form that passes false for isDrag.
     */
    public static Bitmap drawVoiceBitmap(Bitmap bitmap, String voiceText) {
        return drawVoiceBitmap(bitmap, voiceText, false);
    }

    /**
     * Returns null for a null bitmap, otherwise a new mutable ARGB_8888 copy with the caption
     * drawn on it, so the caller's bitmap is not drawn on; null or empty text returns the plain
     * copy.
     */
    public static Bitmap  drawVoiceBitmap(Bitmap bitmap, String voiceText, boolean isDrag) {
        if (bitmap == null) {
            return null;
        }
        mDefaultTf =Typeface.DEFAULT_BOLD;
        mStrokeSize = DisplayUtils.dip2px(SameApplication.sameApp, 1);
        if (!TextUtils.isEmpty(voiceText)) {
            // Captions of 1 to 20 characters get 13dp and longer ones 10dp; for empty text the
            // previous size is kept, but nothing is drawn with it.
            if (voiceText.length() > 0 && voiceText.length() <= 20) {
                mTextSize = DisplayUtils.dip2px(SameApplication.sameApp, 13);
            } else {
                mTextSize = DisplayUtils.dip2px(SameApplication.sameApp, 10);
            }
        }
        // The copy must be mutable for the Canvas to draw into it.
        Bitmap destBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(destBitmap);
        canvas.save();
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mTextSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(mDefaultTf);

        if (!TextUtils.isEmpty(voiceText)){
            // Wrap width is three fifths of the bitmap, e.g. 300px for a 500px wide bitmap.
            StaticLayout layout = new StaticLayout(voiceText, textPaint, destBitmap.getWidth() * 3 / 5, Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
            // When the text wraps to more than one line it is laid out again left-aligned, so
            // every line starts at the same x instead of each being centred.
            boolean isAlignNoramal =layout.getLineCount() > 1 ? true : false;
            if (isAlignNoramal) {
                layout = new StaticLayout(voiceText, textPaint, destBitmap.getWidth() * 3 / 5, Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
            }
            // Example: a 500x500 bitmap with a 60px tall layout moves the origin to (100, 420), so
            // the text ends 20px above the bottom edge.
            canvas.translate(destBitmap.getWidth() / 5, destBitmap.getHeight() - layout.getHeight() - 20);

            // white outline drawn beneath the filled text
            TextPaint strokePaint = new TextPaint();
            strokePaint.setTextSize(mTextSize);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(mStrokeSize);
            strokePaint.setTypeface(mDefaultTf);
            // The stroke layout repeats the fill layout's width, alignment, size and typeface so
            // the outline lines up glyph for glyph with the filled text.
            StaticLayout strokeLayout = new StaticLayout(voiceText, strokePaint, destBitmap.getWidth() * 3 / 5, Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
            if (isAlignNoramal) {
                strokeLayout = new StaticLayout(voiceText, strokePaint, destBitmap.getWidth() * 3 / 5, Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
            }
            // Outline first, fill on top; the reverse order would cover half of each glyph with
            // white stroke.
            strokeLayout.draw(canvas);
            layout.draw(canvas);
            // Undoes the translate, pairing with the save taken before the paints were set up.
            canvas.restore();
        }
        return destBitmap;
    }

    /**
     * Scales bmpOrig into a new width x height RGB_565 bitmap, then captions it; text must be
     * non-null since its length is read directly, and empty text falls to the 19dp branch.
     */
    public static Bitmap drawVoiceBitmap(Bitmap bmpOrig, int width, int height,String text) {
        mDefaultTf =Typeface.DEFAULT_BOLD;
        mStrokeSize = DisplayUtils.dip2px(SameApplication.sameApp, 1);
        // Under 7 characters uses 38dp, 7 to 20 uses 30dp, anything longer 19dp.
        if (text.length() > 0 && text.length() < 7) {
            mTextSize = DisplayUtils.dip2px(SameApplication.sameApp, 38);
        } else if (text.length() >= 7 && text.length() <= 20) {
            mTextSize = DisplayUtils.dip2px(SameApplication.sameApp, 30);
        } else {
            mTextSize = DisplayUtils.dip2px(SameApplication.sameApp, 19);
        }
        Bitmap bmpDest = Bitmap.createBitmap(width, height, Config.RGB_565);
        Canvas canvas = new Canvas(bmpDest);

        // The source is a square from the top-left corner whose side is the smaller of the width
        // and height, e.g. 300x200 gives a 200x200 square.
        Rect srcRect = new Rect(0, 0, bmpOrig.getWidth(), bmpOrig.getWidth());
        if (bmpOrig.getWidth() > bmpOrig.getHeight()) {
            srcRect = new Rect(0, 0, bmpOrig.getHeight(), bmpOrig.getHeight());
        }
        Rect desRect = new Rect(0, 0, width, height);
        // Scaling the square into desRect stretches it whenever width and height differ.
        canvas.drawBitmap(bmpOrig, srcRect, desRect, null);

        Matrix matrix = new Matrix();
        // Util.transform is given an identity matrix and a target of width by width; its result is
        // the bitmap the caption is drawn on and returned.
        Bitmap bitmap = Util.transform(matrix, bmpDest, width, width, true);
        Canvas canvasBitmap = new Canvas(bitmap);
        canvasBitmap.save();

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(mTextSize);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(mDefaultTf);
        StaticLayout layout = new StaticLayout(text, textPaint, bitmap.getWidth() * 3 / 5, Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
        boolean isAlignNoramal =layout.getLineCount() > 1 ? true : false;
        if (isAlignNoramal) {
            layout = new StaticLayout(text, textPaint, bitmap.getWidth() * 3 / 5, Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        }
        // Same placement rule as the three-argument variant: one fifth in, text bottom 20px above
        // the bitmap bottom.
        canvasBitmap.translate(bitmap.getWidth() / 5, bitmap.getHeight() - layout.getHeight() - 20);

        TextPaint strokePaint = new TextPaint();
        strokePaint.setTextSize(mTextSize);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(mStrokeSize);
        strokePaint.setTypeface(mDefaultTf);
        StaticLayout strokeLayout = new StaticLayout(text, strokePaint, bitmap.getWidth() * 3 / 5, Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
        if (isAlignNoramal) {
            strokeLayout = new StaticLayout(text, strokePaint, bitmap.getWidth() * 3 / 5, Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        }
        // Outline is drawn beneath the fill here too.
        strokeLayout.draw(canvasBitmap);
        layout.draw(canvasBitmap);
        canvasBitmap.restore();
        return bitmap;
    }

    /**
     * Same square crop, scale and Util.transform as the captioned variant, with no text drawn.
     */
    public static Bitmap drawBitmap(Bitmap bmpOrig, int width, int height) {
        Bitmap bmpDest = Bitmap.createBitmap(width, height, Config.RGB_565);
        Canvas canvas = new Canvas(bmpDest);
        Rect srcRect = new Rect(0, 0, bmpOrig.getWidth(), bmpOrig.getWidth());
        if (bmpOrig.getWidth() > bmpOrig.getHeight()) {
            srcRect = new Rect(0, 0, bmpOrig.getHeight(), bmpOrig.getHeight());
        }
        Rect desRect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bmpOrig, srcRect, desRect, null);

        Matrix matrix = new Matrix();
        Bitmap bitmap = Util.transform(matrix, bmpDest, width, width, true);
       return bitmap;
    }



}
