/*
 * Renders text as a small animated "shaky" sticker. Lines are fitted to a maximum width by
 * shrinking the font, drawn as outlined glyph paths, and saved as three frames in which the later
 * two randomly jitter each glyph contour. The Builder sets sizes and color, and build then loads
 * the typeface into the paints. Every create call first runs prepare, which stores the text size,
 * line list, canvas size and line height in fields that drawOneFrame and meatureTextBounds later
 * read. Frames are flattened to opaque-or-transparent pixels before PNG or GIF encoding, while
 * text made only of emoji is laid out as a grid of emoji drawables in one PNG.
 */
package com.qualavan.android.sticker;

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

import com.rockerhieu.emojicon.EmojiconHandler;
import com.qualavan.android.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ShakeTextCreator {
	private static final String TAG = "ShakeTextCreator";

	/**
	 * Pixel size of one density step, used as the decrement when prepare shrinks the font; dip2px
	 * makes it 2.
	 */
	private int mUnitDp;

	/**
	 * These pixel defaults come from dip2px, which doubles the truncated dp value and ignores the
	 * context, so they work even though mContext is still null when field initializers run; 20 dp
	 * gives 40 px.
	 */
	private int mMinTextSizePx = dip2px(20f);

	private int mMaxTextSizePx = dip2px(40f);

	private int mStokeWidthPx = dip2px(6f);

	private int mMaxWidth = dip2px(220f);

	private int mMaxLine = 4;

	private int mEdgeTextColor = Color.parseColor("#111111");

	private int mInnerTextColor = Color.WHITE;

	private int mFrame = 1;

	private Context mContext;
	/**
	 * Canvas size in pixels computed by prepare; a zero in either makes the text create methods
	 * return null.
	 */
	private int mCWidth, mCHeight;

	/**
	 * mOutP draws the outlined glyph in the edge color and also does all text measuring; mInnerP
	 * fills the same path in the inner color on top of it.
	 */
	private Paint mOutP, mInnerP;

	private Paint mPathP;

	private Random mRandom = new Random(System.currentTimeMillis());
    /**
     * Text size in pixels chosen by prepare, -1 before the first prepare; meatureTextBounds
     * reserves space per emoji from it, so it must be current before measuring.
     */
    private int mCurTextSize = -1;

    /**
     * Lines produced by prepare after wrapping; drawOneFrame iterates them, so prepare must run
     * first.
     */
    private ArrayList<String> mCurDrawLines = null;
    /**
     * Fraction of the line height lying below the baseline, set at the end of prepare.
     */
    private float mBaseLineOffset = 0;

	/**
	 * Height of the tallest prepared line; every line gets a band of this height and the canvas
	 * height is this times the line count.
	 */
	private float mOneLineHeight = 0;

    private static final int FRAME_DELAY = 50;
    private static final int EMOJI_MAX_NUM_PER_LINE = 9;

    /**
     * Base emoji edge length by emoji count; createEmojiSticker caps the count at 4 and doubles
     * the value, so only keys 1 to 4 are read there.
     */
    private static HashMap<Integer, Integer> sEmojiSizeMap = new HashMap<Integer, Integer>();
    static
    {
        sEmojiSizeMap.put(1, 55);
        sEmojiSizeMap.put(2, 55);
        sEmojiSizeMap.put(3, 55);
        sEmojiSizeMap.put(4, 48);
        sEmojiSizeMap.put(5, 38);
        sEmojiSizeMap.put(6, 32);
        sEmojiSizeMap.put(7, 28);
        sEmojiSizeMap.put(8, 24);
        sEmojiSizeMap.put(9, 21);
    }

	/**
	 * Accumulates settings on an instance whose paints do not exist yet; build must come last
	 * because initPaint reads the stroke width and edge color when creating the paints, so an edge
	 * color set through the Builder afterwards does not reach mOutP.
	 */
	public static class Builder {

		private ShakeTextCreator mInstace;
		private Context mContext;

		public Builder(Context context) {
			mInstace = new ShakeTextCreator(context);
			mContext = context;
		}

		public Builder setTextColor(int color) {
			mInstace.mEdgeTextColor = color;
			return this;
		}

		/**
		 * Maximum line width in pixels; prepare shrinks the font and wraps lines against it.
		 */
		public Builder setMaxPhotoWidthDp(float w) {
			mInstace.mMaxWidth = dip2px(mContext, w);
			return this;
		}

		public Builder setMaxTextSizeDp(float w) {
			mInstace.mMaxTextSizePx = dip2px(mContext, w);
			return this;
		}

		public Builder setMinTextSizeDp(float w) {
			mInstace.mMinTextSizePx = dip2px(mContext, w);
			return this;
		}

		public Builder setStokeWidthDp(float w) {
			mInstace.mStokeWidthPx = dip2px(mContext, w);
			return this;
		}

		public ShakeTextCreator build() {
			mInstace.initPaint();
			return mInstace;
		}
	}

	/**
	 * Both paints share the asset typeface. mOutP uses FILL_AND_STROKE so the edge color extends
	 * half a stroke beyond each glyph; mInnerP keeps the default fill style with zero stroke, so
	 * drawing it second leaves a visible border. prepare later replaces the stroke width set here
	 * with a size-scaled value.
	 */
	private void initPaint() {

		Typeface mtypeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/miaowu.ttf");

		mOutP = new Paint();
		mOutP.setAntiAlias(true);
		mOutP.setDither(true);
		mOutP.setStrokeJoin(Paint.Join.ROUND);
		mOutP.setStrokeCap(Paint.Cap.ROUND);
		mOutP.setStrokeWidth(mStokeWidthPx);
		mOutP.setColor(mEdgeTextColor);
		mOutP.setStyle(Paint.Style.FILL_AND_STROKE);
		mOutP.setStrokeJoin(Paint.Join.ROUND);
		mOutP.setStrokeMiter(10);
		mOutP.setTypeface(mtypeFace);

		mInnerP = new Paint();
		mInnerP.setAntiAlias(true);
		mInnerP.setStrokeJoin(Paint.Join.ROUND);
		mInnerP.setStrokeCap(Paint.Cap.ROUND);
		mInnerP.setStrokeWidth(0);
		mInnerP.setColor(mInnerTextColor);// 内部字体颜色
		mInnerP.setStrokeJoin(Paint.Join.ROUND);
		mInnerP.setStrokeMiter(10);
		mInnerP.setStrokeMiter(10);
		mInnerP.setTypeface(mtypeFace);

		mPathP = new Paint();
		mPathP.setColor(Color.parseColor("#66ccff"));
		mPathP.setAlpha(60);
		mPathP.setStrokeWidth(6);

	}

	/**
	 * Updates both the field and mOutP, unlike Builder.setTextColor; it needs mOutP, which exists
	 * only after build.
	 */
	public void setTxtColor(int color) {
		this.mEdgeTextColor = color;
		mOutP.setColor(color);
	}

	public int getTxtColor() {
		return mEdgeTextColor;
	}

	/**
	 * Private, so instances come only through Builder.build, which creates the paints. The field
	 * initializer already seeded mRandom; it is reseeded here from the clock.
	 */
	private ShakeTextCreator(Context context) {
		mContext = context;
		mUnitDp = dip2px(1f);
		mRandom = new Random(System.currentTimeMillis());
	}

    /**
     * Writes the three frames as PNG files to strFiles[0..2] and, if gifFile is non-empty, a
     * looping GIF from the same bitmaps, which are recycled only after encoding. Returns the
     * canvas size halved by px2dip, or null on empty text, a strFiles array not of length 3, a
     * zero canvas, or a file that cannot be opened.
     */
    public int[] createStiker3Frame(String text, String[] strFiles, String gifFile)
    {

        long t1 = System.currentTimeMillis();

        if (TextUtils.isEmpty(text) || strFiles == null || strFiles.length != 3)
        {
            return null;
        }

        //only emoji
        if(isOnlyEmoji(text))
        {
            LogUtils.d(TAG, "create only emoji sticker");

            return createEmojiSticker(text, strFiles[0]);
        }

        prepare(text);

        Log.d("createts", "prepare cost " + (System.currentTimeMillis() - t1));

        if (mCWidth == 0 || mCHeight == 0) {
            return null;
        }

        try {
            Bitmap oneBitmap = Bitmap.createBitmap(mCWidth, mCHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas oneCanvas = new Canvas(oneBitmap);
            drawOneFrame(oneCanvas, 0);
            oneCanvas.save();

            // Flattening happens before compression so each PNG matches the frame later fed to the
            // GIF encoder.
            convertBitmap(oneBitmap);

            File oneFile = new File(strFiles[0]);
            FileOutputStream os = new FileOutputStream(oneFile);
            // PNG is lossless, so the quality argument of 80 has no effect on the output.
            oneBitmap.compress(Bitmap.CompressFormat.PNG, 80, os);

            Log.d("createts", "first frame cost " + (System.currentTimeMillis() - t1));

            Bitmap secBitmap = Bitmap.createBitmap(mCWidth, mCHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas secCanvas = new Canvas(secBitmap);
            drawOneFrame(secCanvas, 1);
            secCanvas.save();

            convertBitmap(secBitmap);

            File secFile = new File(strFiles[1]);
            FileOutputStream outSteam2 = new FileOutputStream(secFile);
            secBitmap.compress(Bitmap.CompressFormat.PNG, 80, outSteam2);

            Log.d("createts", "sec frame cost " + (System.currentTimeMillis() - t1));

            Bitmap trdBitmap = Bitmap.createBitmap(mCWidth, mCHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas trdCanvas = new Canvas(trdBitmap);
            drawOneFrame(trdCanvas, 2);
            trdCanvas.save();

            convertBitmap(trdBitmap);

            File trdFile = new File(strFiles[2]);
            FileOutputStream outSteam3 = new FileOutputStream(trdFile);
            trdBitmap.compress(Bitmap.CompressFormat.PNG, 80, outSteam3);

            Log.d("createts", "trd frame cost " + (System.currentTimeMillis() - t1));

            if (!TextUtils.isEmpty(gifFile))
            {
                File gif = new File(gifFile);
                AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                encoder.setRepeat(0);
                encoder.setTransparent(Color.BLACK);
                encoder.start(new FileOutputStream(gif));
                encoder.addFrame(oneBitmap);
                encoder.setDelay(FRAME_DELAY);
                Log.d("createts", "create gif frame1 " + (System.currentTimeMillis() - t1));
                encoder.addFrame(secBitmap);
                encoder.setDelay(FRAME_DELAY);
                Log.d("createts", "create gif frame2 " + (System.currentTimeMillis() - t1));
                encoder.addFrame(trdBitmap);
                encoder.setDelay(FRAME_DELAY);
                Log.d("createts", "create gif frame3 " + (System.currentTimeMillis() - t1));
                encoder.finish();
            }


            oneBitmap.recycle();
            secBitmap.recycle();
            trdBitmap.recycle();

            return new int[] { px2dip(mCWidth), px2dip(mCHeight) };

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds a looping GIF from image files in array order, with FRAME_DELAY set after each frame.
     * Returns false only when the output file cannot be opened.
     */
    public static boolean createStickerGif(String[] mstrFile, String output)
    {

        try {
            long t1 = System.currentTimeMillis();

            File gif = new File(output);
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.setRepeat(0);
            encoder.start(new FileOutputStream(gif));

            for (int i = 0; i < mstrFile.length; i++) {

                Bitmap bitmap = BitmapFactory.decodeFile(mstrFile[i]);
                encoder.addFrame(bitmap);
                encoder.setDelay(FRAME_DELAY);
                Log.d("createts", "create gif frame " + i + " cost " + (System.currentTimeMillis() - t1));
            }

            encoder.finish();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


	/**
	 * Same three-frame rendering as createStiker3Frame, but only the GIF at output is written;
	 * emoji-only text produces a PNG at output instead. Returns the size halved by px2dip, or null
	 * on empty text, a zero canvas or an output that cannot be opened.
	 */
	public int[] createStiker(String text, final String output) {

        long t1 = System.currentTimeMillis();

		if(TextUtils.isEmpty(text))
		{
			return null;
		}

        //only emoji
        if(isOnlyEmoji(text))
        {
            LogUtils.d(TAG, "create only emoji sticker");

            return createEmojiSticker(text, output);
        }

		prepare(text);

        Log.d("createts", "prepare cost " + (System.currentTimeMillis() - t1));

		if (mCWidth == 0 || mCHeight == 0) {
			return null;
		}

		File gifFile = new File(output).getParentFile();

		try {
			Bitmap oneBitmap = Bitmap.createBitmap(mCWidth, mCHeight,
					Bitmap.Config.ARGB_8888);
			Canvas oneCanvas = new Canvas(oneBitmap);
			drawOneFrame(oneCanvas , 0);
			oneCanvas.save();

            Log.d("createts", "first frame cost " + (System.currentTimeMillis() - t1));

            convertBitmap(oneBitmap);

			Bitmap secBitmap = Bitmap.createBitmap(mCWidth, mCHeight,
					Bitmap.Config.ARGB_8888);
			Canvas secCanvas = new Canvas(secBitmap);
			drawOneFrame(secCanvas , 1);
			secCanvas.save();

            Log.d("createts", "sec frame cost " + (System.currentTimeMillis() - t1));

            convertBitmap(secBitmap);

			Bitmap trdBitmap = Bitmap.createBitmap(mCWidth, mCHeight,
					Bitmap.Config.ARGB_8888);
			Canvas trdCanvas = new Canvas(trdBitmap);
			drawOneFrame(trdCanvas , 2);
			trdCanvas.save();

            Log.d("createts", "trd frame cost " + (System.currentTimeMillis() - t1));

            convertBitmap(trdBitmap);

            File gif = new File(output);
            AnimatedGifEncoder encoder = new AnimatedGifEncoder();
            encoder.setRepeat(0);
            encoder.setTransparent(Color.BLACK);
            encoder.start(new FileOutputStream(gif));
			encoder.addFrame(oneBitmap);
            encoder.setDelay(FRAME_DELAY);
            Log.d("createts", "create gif frame1 " + (System.currentTimeMillis() - t1));
			encoder.addFrame(secBitmap);
            encoder.setDelay(FRAME_DELAY);
            Log.d("createts", "create gif frame2 " + (System.currentTimeMillis() - t1));
			encoder.addFrame(trdBitmap);
            encoder.setDelay(FRAME_DELAY);
            Log.d("createts", "create gif frame3 " + (System.currentTimeMillis() - t1));
			encoder.finish();

			return new int[] { px2dip(mCWidth), px2dip(mCHeight) };

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Draws every prepared line for one frame: frame 0 uses the plain glyph path, frames 1 and 2
	 * each get an independent random shake, and emoji drawables are placed after the text before
	 * them. The canvas is first shifted 10 px right (5 dp via dip2px). Needs prepare to have set
	 * mCurDrawLines, mOneLineHeight and mCurTextSize.
	 */
	public void drawOneFrame(Canvas mcanvas, int frame) {
		
		mcanvas.translate(dip2px(5f) , 0);
		
		int yOffset = 0;

		for (String srt : mCurDrawLines) {

            Path path;

            // The baseline of the n-th line sits at n times the line height, so glyphs start at
            // the bottom of their band before the adjustment below. yOffset is an int, so the
            // compound add truncates.
            yOffset += mOneLineHeight;

			path = new Path();

			mOutP.getTextPath(srt, 0, srt.length(), 0, yOffset, path);

			Path resPath = path;
			switch (frame) {
			case 0:
				resPath = path;
				break;

			case 1:
				resPath = shakePath(path, 0.1f, 5.0f, 4.0f, 0);
				break;
			case 2:
				resPath = shakePath(path, 0.1f, 5.0f, 4.0f, 0);
				break;
			}

            RectF r = new RectF();
            resPath.computeBounds(r, true);

            // keep the glyphs vertically centered inside their line
            int padding = (int) ((mOneLineHeight - r.height()) / 2);

            if (r.top < yOffset - mOneLineHeight + padding)
            {
                resPath.offset(0, yOffset - mOneLineHeight + padding - r.top);
            }
            else if (r.bottom + padding > yOffset)
            {
                resPath.offset(0, yOffset - r.bottom - padding);
            }

			// Outline first, then fill, so the inner color covers the middle of the stroke and
			// leaves an edge border.
			mcanvas.drawPath(resPath, mOutP);
			mcanvas.drawPath(resPath, mInnerP);

			SpannableString emtionString = new SpannableString(srt);

			// The span size is the text size plus 3 dp, the same amount meatureTextBounds uses as
			// the minimum line height when emoji are present.
			EmojiconHandler.addEmojis(mContext, emtionString,
					mCurTextSize + dip2px(3f), mCurTextSize);

			DynamicDrawableSpan[] emotionSpans = emtionString.getSpans(0,
					srt.length(), DynamicDrawableSpan.class);

			if (emotionSpans != null && emotionSpans.length > 0) {
				for (DynamicDrawableSpan span : emotionSpans) {

					int start = emtionString.getSpanStart(span);
					int end = emtionString.getSpanEnd(span);

					Rect left = new Rect();
					Rect middle = new Rect();

					// The x position comes from measuring the text before the span, with emoji
					// stripped and their reserved widths added, so earlier emoji on the line push
					// this one right.
					left = meatureTextBounds(srt.substring(0, start), false);
					middle = meatureTextBounds(srt.substring(0, end), false);

                    int tx = left.right + dip2px(3f);
                    // The span's top is the top of the line band; frames 1 and 2 jitter it by up
                    // to 4 px in a random direction, like the shaken glyphs.
                    int ty = (int) (yOffset - mOneLineHeight);

                    if(frame == 1 || frame == 2)
                    {
                        PointF pf = randomPoint(4.0f);
                        tx += pf.x;
                        ty += pf.y;
                    }

					span.draw(mcanvas, srt, 0, 0, tx, ty, 0,
							(int) (ty + mOneLineHeight), mOutP);

				}
			}

		}

	}

	/**
	 * Splits src into contours with PathMeasure and transforms each one about its own bounds
	 * center. Each contour gets a random scale in [1-scale, 1), a rotation in [-rotate, 2*rotate)
	 * degrees, a move of up to move pixels plus up to skew, and a skew of up to skew. With
	 * drawOneFrame's arguments (0.1, 5, 4, 0) that is a scale of 0.9 to 1, a rotation of -5 to 10
	 * degrees, an offset of up to 4 px and no skew. The results are merged into a new path.
	 */
	private Path shakePath(Path src, float scale, float rotate, float move,
			float skew) {
		ArrayList<Path> samplePaths = new ArrayList<Path>();

		PathMeasure mPathMeasure;

		mPathMeasure = new PathMeasure(src, false);

		Path path = new Path();
		RectF pathBounds = new RectF();

		// do-while transforms the contour the measure starts on before asking for nextContour.
		do {
			// each contour is transformed as a whole
			float length = mPathMeasure.getLength();
			Path subPath = new Path();

			path = subPath;
			// startWithMoveTo true makes each copied contour begin with its own move, so it is not
			// joined to another.
			mPathMeasure.getSegment(0, length, path, true);

			path.computeBounds(pathBounds, false);

			float cx = pathBounds.centerX();
			float cy = pathBounds.centerY();
			Matrix mr = new Matrix();

			float sx = nextUnitFloat() * scale + (1 - scale);
			float sy = nextUnitFloat() * scale + (1 - scale);
			mr.postScale(sx, sy, cx, cy);

			float rf = nextUnitFloat() * rotate * 3 - rotate;
			mr.postRotate(rf, cx, cy);

			PointF pf = randomPoint(move);
			float mx = pf.x + nextUnitFloat() * skew;
			float my = pf.y + nextUnitFloat() * skew;
			mr.postTranslate(mx, my);

			float skx = nextUnitFloat() * skew;
			float sky = nextUnitFloat() * skew;
			mr.postSkew(skx, sky, cx, cy);
			path.setFillType(Path.FillType.WINDING);
			path.transform(mr);

			samplePaths.add(path);

		} while (mPathMeasure.nextContour());

		// 将曲线加入到总集合里, 随机大小, 角度
		Path bigPath = new Path();
		for (Path p : samplePaths) {
			bigPath.addPath(p);
		}

		return bigPath;
	}

	/**
	 * Lays out emoji-only text as a grid of at most 9 per row and writes it as PNG to output.
	 * Worked for 3 emoji: size 110, gap 11, one line, row 3, width 3*121+11=374, height
	 * 121+11=132, returned as 187 by 66. Returns null if no emoji spans are found or encoding
	 * fails.
	 */
	private int[] createEmojiSticker(String srt, final String output)
	{
		SpannableString emtionString = new SpannableString(srt);

		if(TextUtils.isEmpty(emtionString))
		{
			return null;
		}

		// This pass only counts spans; they are rebuilt at the final size below.
		EmojiconHandler.addEmojis(mContext, emtionString, mMaxTextSizePx,  mMaxTextSizePx);

		DynamicDrawableSpan[] emotionSpans = emtionString.getSpans(0,
                emtionString.length(), DynamicDrawableSpan.class);


        int spanSize = emotionSpans != null ? emotionSpans.length : 0;

        int width = 0;
        int height = 0;

        // Counts above 4 use the 4-emoji tile size, so larger sets only widen the row or add rows.
        int calSize = spanSize > 4 ? 4 : spanSize;

        if(calSize > 0)
        {
            int size = sEmojiSizeMap.get(calSize) * 2;

            emtionString = new SpannableString(srt);

            EmojiconHandler.addEmojis(mContext, emtionString, size,  size);

            emotionSpans = emtionString.getSpans(0,
                    emtionString.length(), DynamicDrawableSpan.class);

            int gap = size / 10;

            // Ceiling of spanSize / 9: for example, 10 emoji give 2 lines.
            int lineCount = spanSize / EMOJI_MAX_NUM_PER_LINE + (spanSize % EMOJI_MAX_NUM_PER_LINE == 0 ? 0 : 1);

            // With one line spanSize is at most 9, so the modulo leaves it unchanged; more lines
            // use full 9-wide rows.
            int row = lineCount == 1 ? spanSize % (EMOJI_MAX_NUM_PER_LINE + 1) : EMOJI_MAX_NUM_PER_LINE;

            width = row * (size + gap) + gap ;
            height = (size + gap) * lineCount + gap;


            Bitmap oneBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas oneCanvas = new Canvas(oneBitmap);

            oneCanvas.translate(gap, gap);
            // Saves the state at the start of the current row so restore below can return to it
            // when the row fills.
            oneCanvas.save();

            int d = 0;
            for( int i = 0; i < spanSize; i++)
            {
                DynamicDrawableSpan span = emotionSpans[i];

                Drawable drawEmoji = span.getDrawable();

                drawEmoji.draw(oneCanvas);
                // After the 9th emoji of a row, go back to the row start and move down one tile;
                // otherwise step right one tile.
                if (++d == EMOJI_MAX_NUM_PER_LINE)
                {
                    oneCanvas.restore();
                    oneCanvas.translate(0, size + gap);
                    oneCanvas.save();
                    d = 0;
                }
                else
                {
                    oneCanvas.translate(size + gap, 0);
                }

            }

            oneCanvas.save();

            File oneFile = new File(output);

            try
            {
                FileOutputStream os = new FileOutputStream(oneFile);
                boolean result = oneBitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
                if (!result)
                {
                    return null;
                }
                LogUtils.d(TAG, "createEmojiSticker = " + output + ", size = " + width + ", " + height);
                return new int[] { px2dip(width), px2dip(height) };
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return null;
            } finally {
                if(null != oneBitmap) {
                    oneBitmap.recycle();
                    oneBitmap = null;
                }
            }
        }

		return null;
	}

    /**
     * True when the spans, taken in the order getSpans returns them, chain from index 0, each
     * starting where the previous one ended, and the last ending at the text end. Any character
     * outside a span, such as a space, breaks the chain and gives false; empty text also gives
     * false.
     */
    public boolean isOnlyEmoji(String text)
    {
        SpannableString emtionString = new SpannableString(text);

        DynamicDrawableSpan[] emotionSpans = getEmojiSpans(emtionString);
        if(emotionSpans != null && emotionSpans.length > 0)
        {
            int end = 0;
            for(DynamicDrawableSpan span : emotionSpans)
            {
                int start = emtionString.getSpanStart(span);
                if(start == end)
                {
                    end = emtionString.getSpanEnd(span);
                }
            }

            if(end == emtionString.length())
            {
                return true;
            }

            return false;
        }

        return false;
    }

    /**
     * addEmojis attaches spans to the passed string itself, which is why callers read span
     * positions from their own copy afterwards. Returns null for empty text.
     */
    private DynamicDrawableSpan[] getEmojiSpans(SpannableString emojiText)
    {
        if(TextUtils.isEmpty(emojiText))
        {
            return null;
        }

        EmojiconHandler.addEmojis(mContext, emojiText, mMaxTextSizePx,  mMaxTextSizePx);

        DynamicDrawableSpan[] emotionSpans = emojiText.getSpans(0,
                emojiText.length(), DynamicDrawableSpan.class);

        return emotionSpans;
    }

    /**
     * Uniform integer in [-bound, bound): bound 4 gives -4 to 3. Non-positive bounds give 0.
     */
    private int nextRInt(int bound)
    {
        if(bound > 0)
        {
            return mRandom.nextInt(bound * 2) - bound;
        }

        return 0;
    }

    /**
     * Measures a line with mOutP. Emoji span text is removed and the remaining glyph path bounds
     * are taken with the baseline at 0, so top is usually negative. Each emoji then adds
     * mCurTextSize + 9 dp to the right edge, and any emoji raises the height to at least
     * mCurTextSize + 3 dp. Worked: at text size 80, one emoji adds 98 px of width and forces a
     * height of at least 86. contaminStoke adds twice the stroke width to the right and bottom.
     */
    private Rect meatureTextBounds(String text, boolean contaminStoke)
    {

        SpannableString emojiText = new SpannableString(text);

        float posOffset = 0;
        float lastGap = 0;

        DynamicDrawableSpan[] emotionSpans = getEmojiSpans(emojiText);
        StringBuilder textB = new StringBuilder();

        if(emotionSpans != null && emotionSpans.length > 0)
        {
            int cursor = 0;

            for(DynamicDrawableSpan span : emotionSpans)
            {
                int start = emojiText.getSpanStart(span);
                int end = emojiText.getSpanEnd(span);

                if(start > cursor)
                {
                    CharSequence charSequence = emojiText.subSequence(cursor, start);
                    textB.append(charSequence);
                }

                //emoji pos gap
                posOffset += mCurTextSize + dip2px(9f);
                lastGap = mCurTextSize + dip2px(3f);
                cursor = end;
            }

            if(cursor < emojiText.length())
            {
                CharSequence charSequence = emojiText.subSequence(cursor, emojiText.length());
                textB.append(charSequence);
            }

        }
        else
        {
            textB.append(text);
        }

        Path path = new Path();
        mOutP.getTextPath(textB.toString(), 0, textB.length(), 0, 0, path);

        RectF rectF = new RectF();
        path.computeBounds(rectF, true);

        Rect rec = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right,
                (int) rectF.bottom);
        // The compound add onto an int truncates posOffset.
        rec.right += posOffset;

        if(contaminStoke)
        {
            rec.right += mStokeWidthPx * 2;
            rec.bottom += mStokeWidthPx * 2;
        }

        if(rec.height() < lastGap)
        {
            rec.bottom = rec.top + (int)lastGap;
        }

        return rec;
    }

	private float nextUnitFloat() {
		return mRandom.nextFloat();
	}
	

	/**
	 * Offset of random length up to maxL in a uniformly random direction; because the length is
	 * uniform, points cluster toward the center.
	 */
	private PointF randomPoint(float maxL) {

		PointF p = new PointF();
		float angle = (float) (nextUnitFloat() * 2 * Math.PI);
		float l = nextUnitFloat() * maxL;

		p.x = (float) (l * Math.cos(angle));
		p.y = (float) (l * Math.sin(angle));

		return p;

	}

	/**
	 * Chooses the text size, wraps lines and computes canvas metrics for srt, writing
	 * mCurTextSize, mCurDrawLines, mCWidth, mCHeight, mOneLineHeight and mBaseLineOffset. Lines
	 * are split on newline and measured with the stroke margin. The size starts at the maximum and
	 * only decreases from line to line, so one wide line lowers the size for all lines.
	 */
	private void prepare(String srt) {

		ArrayList<String> chs = new ArrayList<String>(1);

		String[] strSplit = srt.split("\n");

		mOutP.setTextSize(mMaxTextSizePx);

        int textSize = mMaxTextSizePx;
        mCurTextSize = textSize;
        for(String str : strSplit)
        {
            Rect rec = meatureTextBounds(str, true);

            // Shrinks by one mUnitDp (2 px) per step until the line fits or the minimum is
            // reached; reaching the minimum stops all further shrinking, and lines are then
            // wrapped below.
            while (rec.right > mMaxWidth) {

                textSize -= mUnitDp;
                if (textSize <= mMinTextSizePx) {
                    textSize = mMinTextSizePx;
                    break;
                }

                mOutP.setTextSize(textSize);
                mCurTextSize = textSize;

                rec = meatureTextBounds(str, true);
            }

            mCurTextSize = textSize;

            if (textSize == mMinTextSizePx) {
                break;
            }
        }

        // The stroke scales with the text size in integer math: a stroke of 12 px, a maximum of 80
        // and a current size of 60 give 9.
        mOutP.setStrokeWidth(mCurTextSize * mStokeWidthPx / mMaxTextSizePx);

        // at the minimum text size, wrap lines that are still too wide
		if(mCurTextSize == mMinTextSizePx)
		{
            for(String str : strSplit)
            {
                SpannableString emtionString = new SpannableString(str);

                DynamicDrawableSpan[] emotionSpans = getEmojiSpans(emtionString);

                ArrayList<Integer> posList = new ArrayList<Integer>();

                //convert "emoji" to 哈
                StringBuilder builder = new StringBuilder(str);

                int gap = 0;
                if(emotionSpans != null && emotionSpans.length > 0)
                {
                    for(int i = 0; i < emotionSpans.length; i++)
                    {
                        DynamicDrawableSpan span = emotionSpans[i];
                        int spanStart = emtionString.getSpanStart(span);
                        int spanEnd = emtionString.getSpanEnd(span);

                        // Each emoji span collapses to one placeholder character so breakText
                        // treats it as a single glyph. gap counts the characters removed by
                        // earlier collapses, turning span offsets into offsets in the collapsed
                        // string. Worked: "ab" plus a two-char emoji plus "c" becomes "ab哈c", with
                        // the placeholder at 2 and gap 1.
                        builder.replace(spanStart - gap , spanEnd - gap , "哈");
                        posList.add(spanStart - gap);

                        gap += spanEnd - spanStart - 1;
                    }
                }

                //analyse text
                String splitStr = builder.toString();
                float[] widthArray = new float[1];
                int realStart = 0;
                // breakText returns how many leading characters of splitStr fit within mMaxWidth
                // at the paint's current size.
                int end = mOutP.breakText(splitStr, true, mMaxWidth, widthArray);


                while(end < splitStr.length())
                {
                    StringBuilder builder1 = new StringBuilder(splitStr.substring(0 , end));
                    // Placeholders inside this chunk are swapped back for the original emoji text,
                    // walking from the last position to the first so a longer replacement does not
                    // shift indices still to be replaced; realStart is the chunk's offset in the
                    // collapsed string.
                    for(int i = posList.size() - 1; i >= 0; i--)
                    {
                        int pos = posList.get(i);
                        if(pos >= realStart && pos < end + realStart)
                        {
                            builder1.replace(pos - realStart, pos - realStart + 1, emtionString.subSequence(emtionString.getSpanStart(emotionSpans[i]), emtionString.getSpanEnd(emotionSpans[i])).toString());
                        }
                    }
                    chs.add(builder1.toString());
                    splitStr = splitStr.substring(end);
                    realStart += end;
                    end = mOutP.breakText(splitStr, true, mMaxWidth, widthArray);
                }
                // The part that fits becomes the last chunk of this source line.
                StringBuilder builder1 = new StringBuilder(splitStr);
                for(int i = posList.size() - 1; i >= 0; i--)
                {
                    int pos = posList.get(i);
                    if(pos >= realStart && pos < realStart + splitStr.length())
                    {
                        builder1.replace(pos - realStart, pos - realStart + 1, emtionString.subSequence(emtionString.getSpanStart(emotionSpans[i]), emtionString.getSpanEnd(emotionSpans[i])).toString());
                    }
                }

                chs.add(builder1.toString());

            }

		}
		else
		{
            // Above the minimum size every line already fits, so lines are kept as split.
            for(String str : strSplit)
            {
                chs.add(str);

            }
		}

        mCurDrawLines = chs;
        mCHeight = mCWidth = 0;
        mOneLineHeight = 0;
        // The canvas width is the widest line's right edge and the line band is the tallest line's
        // height, both including the stroke margin.
        for (String srt1 : chs) {
            Rect rec = meatureTextBounds(srt1, true);

            if(mCWidth < rec.right)
            {
                mCWidth = rec.right;
            }

            if(mOneLineHeight < rec.height())
            {
                mOneLineHeight = rec.height();
            }
        }

        mCHeight = (int) (mOneLineHeight * chs.size());

        LogUtils.d(TAG, "shake text creator mOneLineHeight = " + mOneLineHeight);

        Paint.FontMetrics fontMetrics = mOutP.getFontMetrics();

        // ascent is negative, so this is the share of the band below the baseline: descent 20 and
        // ascent -80 give 0.2 of the line height.
        mBaseLineOffset = mOneLineHeight * fontMetrics.descent / (fontMetrics.descent - fontMetrics.ascent);

	}

	/**
	 * Finds the longest prefix of srt narrower than mMaxWidth by halving the end index until the
	 * prefix fits, then growing one character at a time until the width reaches mMaxWidth and
	 * stepping back one. Returns -1 for empty text.
	 */
	private int slipOneLine(String srt) {

		if (TextUtils.isEmpty(srt)) {
			return -1;
		}
		int eIndx = srt.length();

		while (mOutP.measureText(srt, 0, eIndx) > mMaxWidth) {
			eIndx = eIndx / 2;
		}

		do {
			eIndx++;
		} while (mOutP.measureText(srt, 0, eIndx) < mMaxWidth);

		eIndx--;

		return eIndx;

	}

	private int dip2px(final float dpValue) {
		return dip2px(mContext, dpValue);
	}
	
	/**
	 * Undoes dip2px's fixed factor of 2: 374 px becomes 187.
	 */
	private int px2dip(final int pxValue) {
		return pxValue / 2;
	}

    /**
     * Flattens semi-transparent pixels onto white so each pixel ends up fully opaque or fully
     * transparent; fully opaque pixels and the zero value are left unchanged.
     */
    private static void convertBitmap(Bitmap bmp)
    {
        int width = bmp.getWidth();
        int height= bmp.getHeight();
        final int size = width * height;

        int color = 0;
        int[] pixArray = new int[size];
        bmp.getPixels(pixArray, 0, width, 0, 0, width, height);
        for(int i = 0; i < size; i++)
        {
            color = pixArray[i];

            if(color != 0)
            {
                int a = Color.alpha(color);

                if(a != 255)
                {
                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);

                    pixArray[i] = computeColor(a, r, g, b);
                }

            }

        }

        bmp.setPixels(pixArray, 0, width, 0, 0, width, height);
    }

    /**
     * Blends each channel with white by alpha: channel*a/255 + (255-a). Worked: black at a 128
     * gives 127, kept as opaque gray; black at a 10 gives 245 in all channels, which passes the
     * 240 threshold and becomes transparent, so light fringes disappear.
     */
    private static int computeColor(int a, int r, int g, int b)
    {

        int result = 0;

        int remain = 255 - a;

        r = r * a / 255 + remain;
        g = g * a / 255 + remain;
        b = b * a / 255 + remain;

        if(r >= 240 && g >= 240 && b >= 240)
        {
            result = Color.TRANSPARENT;
        }
        else {
            result = Color.argb(255,r,g,b);
        }

        return result;
    }

	/**
	 * Ignores the context and screen density: the dp value is truncated to int first and then
	 * doubled, so 5.5 dp gives 10 px.
	 */
	private static int dip2px(Context context, float dpValue) {
		return (int) dpValue * 2;
	}

}
