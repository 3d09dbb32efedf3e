/*
 * Renders a text string as a small animated sticker. layoutText picks one font size for all lines
 * and, when even the minimum size is too wide, wraps the lines to a pixel width; drawLines then
 * turns each line into glyph outlines plus emoji drawables on a canvas. createSticker and
 * createStickerFrames draw three frames, the first plain and the other two with outline contours
 * and emoji randomly nudged, flatten partial transparency and write a looping GIF and/or PNG
 * files. Text made only of emoji skips this path and becomes a single PNG grid. Paints must exist
 * (Builder.build or initPaints) before layout, and drawLines reads the state layoutText leaves, so
 * each text must be laid out and drawn before the next is laid out.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import com.qualavan.android.sticker.AnimatedGifEncoder;
import com.rockerhieu.emojicon.EmojiconHandler;
import app.share.Logger;

public class ShakeTextCreator {

    /**
     * Emoji size in dp keyed by emoji count; createEmojiOnlySticker reads only keys 1 to 4,
     * mapping any count above 4 to key 4.
     */
    public static HashMap<Integer, Integer> fontSizeByCount = new HashMap();
    public Context context;
    public Paint fillPaint;
    public int fillColor;
    public int fontSizeStep;
    public Paint strokePaint;
    public int strokeColor;
    public int strokeWidth;
    public Paint shadowPaint;
    public int textWidth;
    public int textHeight;
    public int minFontSize;
    public int maxFontSize;
    public int maxWidth;
    public int maxLineCount;
    /**
     * Seeded from the clock, so every sticker jitters differently and runs cannot be reproduced.
     */
    public Random random;

    static {
        fontSizeByCount.put(1, 55);
        fontSizeByCount.put(2, 55);
        fontSizeByCount.put(3, 55);
        fontSizeByCount.put(4, 48);
        fontSizeByCount.put(5, 38);
        fontSizeByCount.put(6, 32);
        fontSizeByCount.put(7, 28);
        fontSizeByCount.put(8, 24);
        fontSizeByCount.put(9, 21);
    }

    //set by layoutText()
    public int fittedFontSize = -1;
    /**
     * Lines to draw, filled by layoutText with wrapped lines whose emoji text has been put back;
     * null until then, and drawLines needs it.
     */
    public ArrayList<String> lines = null;

    /**
     * Sizes are stored in pixels via dp, which doubles the dp value: the defaults become 80 px max
     * font, 40 px min font, 12 px stroke and 440 px max width. Paints are not created here, so
     * initPaints must run before layoutText, drawLines, measureText or setFillColor.
     */
    public ShakeTextCreator(Context context) {
        this.maxFontSize = this.dp(40.0F);
        this.minFontSize = this.dp(20.0F);
        this.strokeWidth = this.dp(6.0F);
        this.maxWidth = this.dp(220.0F);
        this.maxLineCount = 4;
        this.fillColor = Color.parseColor("#111111");
        this.strokeColor = Color.WHITE;
        this.fontSizeStep = 1;
        this.textWidth = 0;
        this.textHeight = 0;
        this.random = new Random(System.currentTimeMillis());
        this.lineHeight = 0.0F;
        this.baseline = 0.0F;
        this.context = context;
        // Shrink step for layoutText's fitting loop; dp(1) makes it 2 px, replacing the 1 set
        // above.
        this.fontSizeStep = this.dp(1.0F);
        this.random = new Random(System.currentTimeMillis());
    }

    /**
     * Alias of toPx used by the Builder, with the same truncation and doubling.
     */
    public static int dpToPx(Context context, float valueInDp) {
        return toPx(context, valueInDp);
    }

    /**
     * Ignores the context and screen density: the float is truncated before doubling, so 40.0
     * gives 80 and 5.7 gives 10, not 11.
     */
    public static int toPx(Context context, float dipValue) {
        return (int)dipValue * 2;
    }

    /**
     * Composites the channels over white and returns an opaque colour, e.g. alpha 128 with red 0
     * gives 0*128/255 + 255 - 128 = 127. Results whose three channels all reach 240 (alpha 10 over
     * black gives 245 each) become fully transparent 0 instead, so faint edge pixels vanish rather
     * than turning into near-white specks.
     */
    public static int blendColor(int alpha, int red, int green, int blue) {
        int r = red * alpha / 255 + 255 - alpha;
        int g = green * alpha / 255 + 255 - alpha;
        int b = blue * alpha / 255 + 255 - alpha;
        if (r >= 240 && g >= 240 && b >= 240) {
            return 0;
        } else {
            alpha = 255;
            return Color.argb(alpha, r, g, b);
        }
    }

    /**
     * Removes partial transparency before a frame is encoded, since GIF stores pixels only as
     * fully transparent or opaque. Reads and writes the whole bitmap through one int array, so it
     * needs a mutable bitmap and width*height ints of memory.
     */
    public static void blendTransparentPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int count = width * height;
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for(int i = 0; i < count; ++i) {
            int pixel = pixels[i];
            // Fully transparent black pixels stay as they are; opaque ones are left alone by the
            // alpha test below.
            if (pixel != 0) {
                int alpha = Color.alpha(pixel);
                int red = Color.red(pixel);
                int green = Color.green(pixel);
                int blue = Color.blue(pixel);
                if (alpha != 255) {
                    pixels[i] = blendColor(alpha, red, green, blue);
                }
            }
        }

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }


    /**
     * Encodes the image files, in array order, into one endlessly looping GIF (repeat 0). Returns
     * false only when the output file cannot be opened; each log line shows time since the start,
     * not per frame.
     */
    public static boolean saveGif(String[] imagePaths, String gifPath) {
        try {
            long timeStart = System.currentTimeMillis();
            File dirGif = new File(gifPath);
            AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
            gifEncoder.setRepeat(0);
            gifEncoder.start(new FileOutputStream(dirGif));
            for(int index = 0; index < imagePaths.length; ++index) {
                gifEncoder.addFrame(BitmapFactory.decodeFile(imagePaths[index]));
                gifEncoder.setDelay(50);
                Log.d("createts", "create gif frame " + index + " cost " + (System.currentTimeMillis() - timeStart));
            }
            gifEncoder.finish();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Instance shortcut to toPx, so every size in this class is twice its dp value.
     */
    public final int dp(float value) {
        return toPx(this.context, value);
    }

    /**
     * Picks a point in a disc of the given radius with a uniform angle and a uniform distance;
     * because the distance is not square-rooted, points cluster toward the centre.
     */
    public final PointF randomOffset(float radius) {
        float angle = (float) ((double)this.nextRandomFloat() * Math.PI * 2.0D);
        float distance = this.nextRandomFloat() * radius;
        PointF offset = new PointF();
        offset.x = (float) (Math.cos((double)angle) * (double)distance);
        offset.y = (float) (Math.sin((double)angle) * (double)distance);
        return offset;
    }


    public int getFillColor() {
        return fillColor;
    }

    /**
     * Updates fillPaint as well as the field, so it throws a NullPointerException if called before
     * initPaints; the static setFillColor below sets only the field.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        this.fillPaint.setColor(fillColor);
    }


    /**
     * Splits the path into its contours and gives each its own random transform about its own
     * bounds centre, so separate glyphs, and even a letter's outer edge and its inner hole, shift
     * independently. Per axis the scale lies in [1 - scaleRange, 1); the rotation lies in
     * [-rotateRange, 2*rotateRange) degrees, e.g. -5 to 10 for 5; the shift is
     * randomOffset(offsetRange) plus up to skewRange per axis, and skew is up to skewRange.
     * drawLines passes skewRange 0, leaving only scale, rotation and offset.
     */
    public final Path jitterPath(Path path, float scaleRange, float rotateRange, float offsetRange, float skewRange) {
        ArrayList contours = new ArrayList();
        PathMeasure measure = new PathMeasure(path, false);
        RectF bounds = new RectF();
        do {
            Path contour = new Path();
            // Copies the current contour starting with a moveTo; the do-while handles the first
            // contour before nextContour is called, so an empty path still yields one empty
            // contour.
            measure.getSegment(0.0F, measure.getLength(), contour, true);
            contour.computeBounds(bounds, false);
            float centerX = bounds.centerX();
            float centerY = bounds.centerY();
            Matrix matrix = new Matrix();
            matrix.postScale(1.0F - scaleRange + this.nextRandomFloat() * scaleRange, 1.0F - scaleRange + this.nextRandomFloat() * scaleRange, centerX, centerY);
            matrix.postRotate(this.nextRandomFloat() * rotateRange * 3.0F - rotateRange, centerX, centerY);
            PointF offset = this.randomOffset(offsetRange);
            matrix.postTranslate(offset.x + this.nextRandomFloat() * skewRange, offset.y + this.nextRandomFloat() * skewRange);
            matrix.postSkew(this.nextRandomFloat() * skewRange, this.nextRandomFloat() * skewRange, centerX, centerY);
            contour.setFillType(Path.FillType.WINDING);
            contour.transform(matrix);
            contours.add(contour);
        } while(measure.nextContour());

        Path result = new Path();

        for(int i = 0; i < contours.size(); ++i) {
            result.addPath((Path) contours.get(i));
        }

        return result;
    }

    public final float nextRandomFloat() {
        return this.random.nextFloat();
    }


    /**
     * Lays the emoji out in rows of up to nine, at a size picked by count (55 dp for 1 to 3, 48 dp
     * for 4 or more, doubled by dp), with a gap of a tenth of that size around and between them,
     * and writes one PNG image to path. Returns half the bitmap's width and height, or null for
     * empty text, text with no emoji, a failed write or a file that cannot be opened.
     */
    public final int[] createEmojiOnlySticker(String text, String path) {
        SpannableString spannable = new SpannableString(text);
        if (TextUtils.isEmpty(spannable)) {
            return null;
        } else {
            // These spans at maxFontSize only count the emoji; the spans that are drawn are
            // rebuilt below at the chosen size.
            EmojiconHandler.addEmojis(this.context, spannable, this.maxFontSize, this.maxFontSize);
            DynamicDrawableSpan[] spans = spannable.getSpans(0, spannable.length(), DynamicDrawableSpan.class);
            int count = spans != null ? spans.length : 0;
            if (count > 0) {
                int sizeDp = count > 4 ? fontSizeByCount.get(4) : fontSizeByCount.get(count);
                int size = this.dp((float) sizeDp);
                SpannableString sized = new SpannableString(text);
                EmojiconHandler.addEmojis(this.context, sized, size, size);
                DynamicDrawableSpan[] sizedSpans = sized.getSpans(0, sized.length(), DynamicDrawableSpan.class);
                int gap = size / 10;
                // Rows round count/9 up: 9 emoji make one row, 10 make two. For a single row,
                // count % 10 equals count because count is at most 9 there.
                int rows = count / 9 + (count % 9 == 0 ? 0 : 1);
                int columns;
                if (rows == 1) {
                    columns = count % 10;
                } else {
                    columns = 9;
                }

                // Worked example for 3 emoji: size 110, gap 11, width 3*110 + 3*11 + 11 = 374 and
                // height 110 + 11 + 11 = 132, reported as 187 by 66.
                int width = size * columns + gap * columns + gap;
                int height = size * rows + rows * gap + gap;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate((float) gap, (float) gap);
                // The saved state marks the start of the current row; after nine emoji, restore
                // returns there, the canvas moves down one row and saves again, while every other
                // step only moves right.
                canvas.save();

                int column = 0;
                for (int i = 0; i < count; ++i) {
                    Drawable drawable = sizedSpans[i].getDrawable();
                    drawable.draw(canvas);
                    if (++column == 9) {
                        column = 0;
                        canvas.restore();
                        canvas.translate(0.0F, (float) (size + gap));
                        canvas.save();
                    } else {
                        canvas.translate((float) (size + gap), 0.0F);
                    }
                }

                canvas.save();
                File file = new File(path);

                try {
                    // PNG is lossless, so the quality 80 has no effect; the output is PNG data
                    // whatever extension path has.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, new FileOutputStream(file));
                    if (saved) {
                        Logger.logDebug("ShakeTextCreator", "createEmojiSticker = " + path + ", size = " + width + ", " + height);
                        return new int[]{this.half(width), this.half(height)};
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Recycled on every way out of the try, success included, so the bitmap is
                    // never usable after this method.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }

            return null;
        }
    }

    public final int half(int value) {
        return value / 2;
    }


    /**
     * True when the emoji spans, taken in the order getSpans returns them, cover the text end to
     * end with no plain character before, between or after them. For example "a" followed by an
     * emoji fails because the first span starts at 1 while coveredEnd is still 0. Empty text has
     * no spans and gives false.
     */
    public boolean isEmojiOnly(String text) {
        SpannableString spannable = new SpannableString(text);
        DynamicDrawableSpan[] spans = this.getEmojiSpans(spannable);
        if (spans != null && spans.length > 0) {
            int coveredEnd = 0;

            for (DynamicDrawableSpan span : spans) {
                int spanStart = spannable.getSpanStart(span);
                if (spanStart == coveredEnd) {
                    coveredEnd = spannable.getSpanEnd(span);
                }
            }

            if (coveredEnd == spannable.length()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Adds emoji spans to the given spannable itself, sized at maxFontSize, then returns them;
     * returns null for empty text.
     */
    public final DynamicDrawableSpan[] getEmojiSpans(SpannableString spannable) {
        if (TextUtils.isEmpty(spannable)) {
            return null;
        } else {
            EmojiconHandler.addEmojis(this.context, spannable, this.maxFontSize, this.maxFontSize);
            return spannable.getSpans(0, spannable.length(), DynamicDrawableSpan.class);
        }
    }


    /**
     * Writes a three-frame looping GIF of the text to gifPath and returns half its pixel width and
     * height, or null for empty text, a zero-sized layout or a file that cannot be opened.
     * Emoji-only text is instead written as a single PNG to the same path. Needs initPaints to
     * have run, since layoutText reads fillPaint.
     */
    public int[] createSticker(String text, String gifPath) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(text)) {
            return null;
        } else if (this.isEmojiOnly(text)) {
            Logger.logDebug("ShakeTextCreator", "create only emoji sticker");
            return this.createEmojiOnlySticker(text, gifPath);
        } else {
            this.layoutText(text);
            Log.d("createts", "prepare cost " + (System.currentTimeMillis() - startTime));

            if (this.textWidth != 0 && this.textHeight != 0) {
                File parentDir = (new File(gifPath)).getParentFile();

                try {
                    // Frame 0 is drawn without jitter; frames 1 and 2 below each get fresh random
                    // jitter, so the GIF cycles between the plain text and two shaken copies.
                    Bitmap firstFrame = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas firstCanvas = new Canvas(firstFrame);
                    this.drawLines(firstCanvas, 0);
                    firstCanvas.save();
                    Log.d("createts", "first frame cost " + (System.currentTimeMillis() - startTime));
                    blendTransparentPixels(firstFrame);
                    Bitmap secondFrame = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas secondCanvas = new Canvas(secondFrame);
                    this.drawLines(secondCanvas, 1);
                    secondCanvas.save();
                    Log.d("createts", "sec frame cost " + (System.currentTimeMillis() - startTime));
                    blendTransparentPixels(secondFrame);
                    Bitmap thirdFrame = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas thirdCanvas = new Canvas(thirdFrame);
                    this.drawLines(thirdCanvas, 2);
                    thirdCanvas.save();
                    Log.d("createts", "trd frame cost " + (System.currentTimeMillis() - startTime));
                    blendTransparentPixels(thirdFrame);
                    File file = new File(gifPath);
                    AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
                    gifEncoder.setRepeat(0);
                    gifEncoder.setBackgroundColor(0xFF000000);
                    // start opens the output before any frame is added, and finish completes the
                    // file after the last one.
                    gifEncoder.start(new FileOutputStream(file));
                    gifEncoder.addFrame(firstFrame);
                    gifEncoder.setDelay(50);
                    Log.d("createts", "create gif frame1 " + (System.currentTimeMillis() - startTime));
                    gifEncoder.addFrame(secondFrame);
                    gifEncoder.setDelay(50);
                    Log.d("createts", "create gif frame2 " + (System.currentTimeMillis() - startTime));
                    gifEncoder.addFrame(thirdFrame);
                    gifEncoder.setDelay(50);
                    Log.d("createts", "create gif frame3 " + (System.currentTimeMillis() - startTime));
                    gifEncoder.finish();
                    return new int[]{this.half(this.textWidth), this.half(this.textHeight)};
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        }
    }

    /**
     * Same drawing as createSticker, but requires exactly three frame paths and writes each frame
     * there as PNG; the GIF is written only when gifPath is non-empty. Emoji-only text writes one
     * PNG to framePaths[0], leaves the other paths and gifPath untouched and returns its size.
     * Returns null for empty text, a wrong number of paths, a zero-sized layout or a file that
     * cannot be opened, in which case frames already written stay on disk.
     */
    public int[] createStickerFrames(String text, String[] framePaths, String gifPath) {
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(text)) {
            return null;
        } else if (framePaths != null && framePaths.length == 3) {
            if (this.isEmojiOnly(text)) {
                Logger.logDebug("ShakeTextCreator", "create only emoji sticker");
                return this.createEmojiOnlySticker(text, framePaths[0]);
            } else {
                this.layoutText(text);
                Log.d("createts", "prepare cost " + (System.currentTimeMillis() - startTime));
                if (this.textWidth == 0 || this.textHeight == 0) {
                    return null;
                }

                try {
                    Bitmap firstFrame = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas firstCanvas = new Canvas(firstFrame);
                    this.drawLines(firstCanvas, 0);
                    firstCanvas.save();
                    // Flattened before the PNG is written, so the PNG files carry the same
                    // hard-edged pixels as the GIF frames.
                    blendTransparentPixels(firstFrame);
                    File file1 = new File(framePaths[0]);
                    firstFrame.compress(Bitmap.CompressFormat.PNG, 80, new FileOutputStream(file1));
                    Log.d("createts", "first frame cost " + (System.currentTimeMillis() - startTime));
                    Bitmap secondFrame = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas secondCanvas = new Canvas(secondFrame);
                    this.drawLines(secondCanvas, 1);
                    secondCanvas.save();
                    blendTransparentPixels(secondFrame);
                    File file2 = new File(framePaths[1]);
                    secondFrame.compress(Bitmap.CompressFormat.PNG, 80, new FileOutputStream(file2));
                    Log.d("createts", "sec frame cost " + (System.currentTimeMillis() - startTime));
                    Bitmap thirdFrame = Bitmap.createBitmap(this.textWidth, this.textHeight, Bitmap.Config.ARGB_8888);
                    Canvas thirdCanvas = new Canvas(thirdFrame);
                    this.drawLines(thirdCanvas, 2);
                    thirdCanvas.save();
                    blendTransparentPixels(thirdFrame);
                    File file3 = new File(framePaths[2]);
                    thirdFrame.compress(Bitmap.CompressFormat.PNG, 80, new FileOutputStream(file3)); //write to frame
                    Log.d("createts", "trd frame cost " + (System.currentTimeMillis() - startTime));
                    if (!TextUtils.isEmpty(gifPath)) {
                        File gifFile = new File(gifPath);
                        AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
                        gifEncoder.setRepeat(0);
                        gifEncoder.setBackgroundColor(0xFF000000);
                        gifEncoder.start(new FileOutputStream(gifFile));
                        gifEncoder.addFrame(firstFrame);
                        gifEncoder.setDelay(50);
                        Log.d("createts", "create gif frame1 " + (System.currentTimeMillis() - startTime));
                        gifEncoder.addFrame(secondFrame);
                        gifEncoder.setDelay(50);
                        Log.d("createts", "create gif frame2 " + (System.currentTimeMillis() - startTime));
                        gifEncoder.addFrame(thirdFrame);
                        gifEncoder.setDelay(50);
                        Log.d("createts", "create gif frame3 " + (System.currentTimeMillis() - startTime));
                        gifEncoder.finish();
                    }

                    // Frames are recycled only after both the PNGs and the GIF have been encoded
                    // from them.
                    firstFrame.recycle();
                    secondFrame.recycle();
                    thirdFrame.recycle();
                    return new int[]{this.half(this.textWidth), this.half(this.textHeight)};
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Draws the laid-out lines onto a canvas: frame 0 as laid out, frames 1 and 2 with jitterPath
     * on the outlines and a random shift of up to 4 px on each emoji. Relies on lines, lineHeight
     * and fittedFontSize from layoutText and on fillPaint's current text size.
     */
    public void drawLines(Canvas canvas, int frame) {
        // Shifts the drawing 10 px right; each call adds another 10 px to the canvas, so callers
        // use a fresh canvas per frame.
        canvas.translate((float)dp(5.0F), 0.0F);
        int lineBottom = 0;

        for (String line : lines) {
            // Each line gets a row lineHeight tall, and its outline is first built with the
            // baseline on the row's bottom edge; the sum is truncated to int after each addition.
            lineBottom = (int)((float)lineBottom + this.lineHeight);
            Path path = new Path();
            fillPaint.getTextPath(line, 0, line.length(), 0.0F, (float)lineBottom, path);
            if (frame == 0) {
            } else if (frame == 1) {
                path = this.jitterPath(path, 0.1F, 5.0F, 4.0F, 0.0F);
            } else if (frame == 2) {
                path = jitterPath(path, 0.1F, 5.0F, 4.0F, 0.0F);
            }

            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            // Centres the outline vertically in its row, margin being half the spare height.
            // Example: lineHeight 100, row 0 to 100, outline bounds 40 to 120, so height 80 and
            // margin 10; top 40 is not above 10, but bottom 120 + 10 exceeds 100, so the path
            // moves by 100 - 120 - 10 = -30 to span 10 to 90. An outline taller than the row gets
            // a negative margin and is moved the same way.
            int margin = (int)((this.lineHeight - bounds.height()) / 2.0F);
            if (bounds.top < (float)lineBottom - this.lineHeight + (float) margin) {
                path.offset(0.0F, (float)lineBottom - this.lineHeight + (float) margin - bounds.top);
            } else if (bounds.bottom + (float) margin > (float) lineBottom) {
                path.offset(0.0F, (float) lineBottom - bounds.bottom - (float) margin);
            }

            // fillPaint draws the glyphs plus a stroke band in fillColor; strokePaint, left in the
            // default FILL style, then fills just the glyph shape in strokeColor, so only the
            // outer half of the band shows as an outline.
            canvas.drawPath(path, this.fillPaint);
            canvas.drawPath(path, this.strokePaint);
            SpannableString spannable = new SpannableString(line);
            // Spans are made again per line at the fitted size so the emoji drawables match the
            // text; each emoji is placed after the measured width of the text before it.
            EmojiconHandler.addEmojis(this.context, spannable, this.fittedFontSize + this.dp(3.0F), this.fittedFontSize);
            DynamicDrawableSpan[] spans = spannable.getSpans(0, line.length(), DynamicDrawableSpan.class);

            int spanStart;
            for(DynamicDrawableSpan drawSpan : spans) {
                spanStart = spannable.getSpanStart(drawSpan);
                int spanEnd = spannable.getSpanEnd(drawSpan);
                // The prefix width uses measureText's fixed width per emoji, so earlier emoji on
                // the line push this one right.
                Rect startBounds = this.measureText(line.substring(0, spanStart), false);
                this.measureText(line.substring(0, spanEnd), false);

                // The left edge is the prefix's right edge plus 6 px and the top is the row's top;
                // the span is given bottom = top + lineHeight so its drawable is placed within the
                // row.
                int left = startBounds.right + this.dp(3.0F);
                int top = (int)((float)lineBottom - this.lineHeight);

                if (frame == 1 || frame == 2) {
                    PointF offset = this.randomOffset(4.0F);
                    left = (int)((float)left + offset.x);
                    top = (int)((float)top + offset.y);
                }

                drawSpan.draw(canvas, line, 0, 0, (float) left, top, 0, (int)((float) top + this.lineHeight), this.fillPaint);
            }
        }

    }

    /**
     * Returns the bounds of text drawn with its baseline at 0 (so top is negative) at fillPaint's
     * current size, with each emoji removed from the string and counted as a fixed fittedFontSize
     * + 18 px of width, e.g. 98 px at size 80. With emoji present the height is raised to at least
     * fittedFontSize + 6 px. withPadding adds 2*strokeWidth to right and bottom, 24 px with the 12
     * px default. Callers use right, not width, as the line width, so any left bearing counts in
     * it.
     */
    public final Rect measureText(String text, boolean withPadding) {
        SpannableString spannableString = new SpannableString(text);
        DynamicDrawableSpan[] spans = this.getEmojiSpans(spannableString);
        StringBuilder plainText = new StringBuilder();
        int emojiWidth = 0;
        int emojiHeight = 0;
        if (spans != null && spans.length > 0) {  //have emoji

            int lastEnd = 0;

            for(int index = 0; index < spans.length; ++index) {
                DynamicDrawableSpan span = spans[index];
                int spanStart = spannableString.getSpanStart(span); //emoji place start
                int spanEnd = spannableString.getSpanEnd(span);   //emoji place end
                // Only the plain text between spans is kept, so the emoji characters never reach
                // the outline measurement.
                if (spanStart > lastEnd) {
                    plainText.append(spannableString.subSequence(lastEnd, spanStart));
                }

                emojiWidth += this.fittedFontSize + this.dp(9.0F);
                // The height is the same for every emoji, so it is just assigned, while the width
                // adds up per emoji.
                emojiHeight = this.fittedFontSize + this.dp(3.0F);
                lastEnd = spanEnd;
            }

            if (lastEnd < spannableString.length()) {
                plainText.append(spannableString.subSequence(lastEnd, spannableString.length()));
            }
        } else {
            plainText.append(text);
        }

        Path path = new Path();
        this.fillPaint.getTextPath(plainText.toString(), 0, plainText.length(), 0.0F, 0.0F, path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect rect = new Rect((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
        rect.right += emojiWidth;
        if (withPadding) {
            rect.right += 2 * this.strokeWidth;
            rect.bottom += 2 * this.strokeWidth;
        }

        // Text shorter than an emoji, or with no plain text at all and so empty bounds, is
        // stretched down to the emoji height.
        if (rect.height() < emojiHeight) {
            rect.bottom = rect.top + emojiHeight;
        }

        return rect;
    }

    /**
     * Builds the paints from the current fillColor, strokeColor and strokeWidth, so those must be
     * set before this runs; Builder.build calls it. Loads the typeface from the app's assets on
     * every call.
     */
    public final void initPaints() {
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/miaowu.ttf");

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starting stroke width only; layoutText rescales it to the fitted font size.
        this.fillPaint.setStrokeWidth((float)this.strokeWidth);
        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeMiter(10.0F);
        this.fillPaint.setTypeface(typeface);

        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Width 0 and the default FILL style make this paint fill the glyph shape rather than
        // trace it.
        this.strokePaint.setStrokeWidth(0.0F);
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeMiter(10.0F);
        this.strokePaint.setStrokeMiter(10.0F);
        this.strokePaint.setTypeface(typeface);

        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(Color.parseColor("#66ccff"));
        this.shadowPaint.setAlpha(60);
        this.shadowPaint.setStrokeWidth(6.0F);
    }

    /**
     * Picks one font size for all lines, wraps them if needed, and sets lines, textWidth,
     * textHeight, lineHeight, fittedFontSize and baseline for drawLines. split drops trailing
     * empty strings, so trailing newlines add no rows, while blank lines in between stay as rows.
     */
    public final void layoutText(String text) {
        ArrayList<String> wrappedLines = new ArrayList(1);
        String[] rawLines = text.split("\n");
        this.fillPaint.setTextSize((float)this.maxFontSize);
        int fontSize = this.maxFontSize;
        this.fittedFontSize = fontSize;

        for(String rawLine : rawLines) {
            Rect bounds = this.measureText(rawLine, true);

            while(bounds.right > this.maxWidth) {
                fontSize -= this.fontSizeStep;
                if (fontSize <= this.minFontSize) {
                    fontSize = this.minFontSize;
                    break;
                }
                this.fillPaint.setTextSize((float) fontSize);
                this.fittedFontSize = fontSize;
                bounds = this.measureText(rawLine, true);
            }

            this.fittedFontSize = fontSize;
            if (fontSize == this.minFontSize) {
                break;
            }
        }

        // Scales the stroke with the font in integer math: at fittedFontSize 60 with defaults, 60
        // * 12 / 80 = 9 px.
        this.fillPaint.setStrokeWidth((float)(this.fittedFontSize * this.strokeWidth / this.maxFontSize));
        // Wrapping happens only when the font reached its minimum; otherwise every line already
        // fits and is kept as typed.
        if (this.fittedFontSize == this.minFontSize) {
            // Wrap by rendered width: each emoji is swapped for a single placeholder
            // character while breaking, then the emoji text is put back.
            for(String rawLine : rawLines) {

                SpannableString spannable = new SpannableString(rawLine);
                DynamicDrawableSpan[] spans = this.getEmojiSpans(spannable);
                ArrayList<Integer> emojiPosStart = new ArrayList();
                StringBuilder placeholderText = new StringBuilder(rawLine);
                if (null != spans && spans.length > 0) {
                    int removed = 0;

                    for(DynamicDrawableSpan span : spans) {

                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        // removed counts characters dropped by earlier replacements, mapping span
                        // offsets in rawLine to placeholder offsets. Example: an emoji spanning 1
                        // to 3 becomes one character at 1 and removed grows by 3 - 1 - 1 = 1, so a
                        // later span at 5 to 7 lands at 4.
                        int placeholderStart = spanStart - removed;
                        int placeholderEnd = spanEnd - removed;
                        placeholderText.replace(placeholderStart, placeholderEnd, "哈");
                        emojiPosStart.add(placeholderStart);
                        removed += placeholderEnd - placeholderStart - 1;
                    }
                }


                String remaining = placeholderText.toString();
                float[] measuredWidth = new float[1];
                int offset = 0;

                int breakIndex;
                // breakText returns how many characters of remaining fit in maxWidth; each full
                // chunk becomes a line and the rest is measured again until the remainder fits.
                for(breakIndex = this.fillPaint.breakText(remaining, true, (float)this.maxWidth, measuredWidth); breakIndex < remaining.length(); breakIndex = this.fillPaint.breakText(remaining, true, (float)this.maxWidth, measuredWidth)) {
                    StringBuilder wrappedLine = new StringBuilder(remaining.substring(0, breakIndex));

                    // offset is where remaining starts in the placeholder string. Placeholders in
                    // this chunk are swapped back from last to first, so putting back a
                    // multi-character emoji does not move the positions of those not yet restored;
                    // index i matches spans[i] because both lists were filled in span order.
                    for(int i = emojiPosStart.size() -1; i >= 0; --i) {
                        int emojiPos = emojiPosStart.get(i);
                        if (emojiPos >= offset && emojiPos < breakIndex + offset) {
                            wrappedLine.replace(emojiPos - offset, emojiPos + 1 - offset, spannable.subSequence(spannable.getSpanStart(spans[i]), spannable.getSpanEnd(spans[i])).toString());
                        }
                    }

                    wrappedLines.add(wrappedLine.toString());
                    remaining = remaining.substring(breakIndex);
                    offset += breakIndex;
                }

                StringBuilder lastLine = new StringBuilder(remaining);
                // Same restoration for the final piece, which fits within maxWidth.
                for(int i = emojiPosStart.size() - 1; i >= 0; --i) {
                    int emojiPos = emojiPosStart.get(i);
                    if (emojiPos >= offset && emojiPos < remaining.length() + offset) {
                        lastLine.replace(emojiPos - offset, emojiPos + 1 - offset, spannable.subSequence(spannable.getSpanStart(spans[i]), spannable.getSpanEnd(spans[i])).toString());
                    }
                }

                wrappedLines.add(lastLine.toString());
            }
        } else {
            for(String rawLine : rawLines) {
                wrappedLines.add(rawLine);
            }
        }

        // Measures the final lines with padding: textWidth is the largest right edge and
        // lineHeight the largest height, so every row takes the tallest line's height.
        this.lines = wrappedLines;
        this.textHeight = 0;
        this.textWidth = 0;

        this.lineHeight = 0.0F;

        for (String line : lines) {
            Rect lineBounds = this.measureText(line, true);
            if (this.textWidth < lineBounds.right) {
                this.textWidth = lineBounds.right;
            }

            if (this.lineHeight < (float) lineBounds.height()) {  //line's max height.
                this.lineHeight = (float)lineBounds.height();
            }
        }

        // Example: three lines with lineHeight 90 give a 270 px tall bitmap.
        this.textHeight = (int)(this.lineHeight * (float)wrappedLines.size());

        Logger.logDebug("ShakeTextCreator", "shake text creator mOneLineHeight = " + this.lineHeight);
        Paint.FontMetrics fontMetrics = this.fillPaint.getFontMetrics();
        // Takes the descent's share of the font's full height and applies it to lineHeight: with
        // ascent -80 and descent 20, baseline is 0.2 * lineHeight.
        this.baseline = this.lineHeight * fontMetrics.descent / (fontMetrics.descent - fontMetrics.ascent);
    }
    /**
     * Set by layoutText from the font metrics of the fitted size.
     */
    public float baseline;
    /**
     * Height of the tallest padded line in px, set by layoutText and used by drawLines as the row
     * pitch.
     */
    public float lineHeight;



    /**
     * Collects settings in dp, converts them with dpToPx and writes them straight into one
     * instance; build then creates the paints, so fillColor and strokeWidth reach the paints only
     * if set before build.
     */
    public static class Builder {

        public ShakeTextCreator creator;
        public Context context;

        public Builder(Context context) {
            this.creator = new ShakeTextCreator(context);
            this.context = context;
        }

        /**
         * Calls initPaints and returns the same instance the setters changed, so building again
         * returns that object with new paints.
         */
        public ShakeTextCreator build() {
            ShakeTextCreator.init(this.creator);
            return this.creator;
        }

        public ShakeTextCreator.Builder maxWidth(float maxWidthInDp) {
            ShakeTextCreator.setMaxWidth(this.creator, ShakeTextCreator.dpToPx(this.context, maxWidthInDp));
            return this;
        }

        public ShakeTextCreator.Builder maxFontSize(float maxFontSizeInDp) {
            ShakeTextCreator.setMaxFontSize(this.creator, ShakeTextCreator.dpToPx(this.context, maxFontSizeInDp));
            return this;
        }

        public ShakeTextCreator.Builder minFontSize(float minFontSizeInDp) {
            ShakeTextCreator.setMinFontSize(this.creator, ShakeTextCreator.dpToPx(this.context, minFontSizeInDp));
            return this;
        }

        public ShakeTextCreator.Builder strokeWidth(float strokeWidthInDp) {
            ShakeTextCreator.setStrokeWidth(this.creator, ShakeTextCreator.dpToPx(this.context, strokeWidthInDp));
            return this;
        }

        public ShakeTextCreator.Builder fillColor(int color) {
            ShakeTextCreator.setFillColor(this.creator, color);
            return this;
        }
    }


    /**
     * Writes the field only; unlike the instance setFillColor, fillPaint keeps its colour until
     * initPaints runs again.
     */
    public static void setFillColor(ShakeTextCreator creator, int color) {
        creator.fillColor = color;
    }

    public static void setMaxWidth(ShakeTextCreator creator, int maxWidth) {
        creator.maxWidth = maxWidth;
    }

    public static void setMaxFontSize(ShakeTextCreator creator, int maxFontSize) {
        creator.maxFontSize = maxFontSize;
    }

    public static void setMinFontSize(ShakeTextCreator creator, int minFontSize) {
        creator.minFontSize = minFontSize;
    }

    /**
     * layoutText reads this both for padding and to scale the fill stroke, so a change counts at
     * the next layout; initPaints also uses it as the fill paint's starting width.
     */
    public static void setStrokeWidth(ShakeTextCreator creator, int strokeWidth) {
        creator.strokeWidth = strokeWidth;
    }

    /**
     * Creates the paints; must run before any layout or drawing.
     */
    public static void init(ShakeTextCreator creator) {
        creator.initPaints();
    }
}
