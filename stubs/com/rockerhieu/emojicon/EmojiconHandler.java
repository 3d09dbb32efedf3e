// Stand-in for Emojicon (com.rockerhieu.emojicon): marks every emoji of a text with a span that draws it at the given size.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;

/**
 * This stub draws each emoji as font text, at 80% of emojiSize, through TextDrawable, so how it
 * looks depends on the system font. The library instead maps emojis to its own bundled images.
 * Here context and textSize go unused.
 */
public final class EmojiconHandler {

    private EmojiconHandler() {
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || codePoint == 0x2122 || codePoint == 0x2139 || (codePoint >= 0x2194 && codePoint <= 0x21AA)
                || codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }

    /** Covers each emoji (with its joiners and variation selectors) with a span of emojiSize pixels. */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize) {
        int length = text.length();
        int i = 0;
        while (i < length) {
            int cp = Character.codePointAt(text, i);
            if (!isEmoji(cp)) {
                i += Character.charCount(cp);
                continue;
            }
            int end = i + Character.charCount(cp);
            while (end < length) {
                int next = Character.codePointAt(text, end);
                if (next == 0xFE0F || next == 0x200D || (next >= 0x1F3FB && next <= 0x1F3FF)) {
                    end += Character.charCount(next);
                    if (next == 0x200D && end < length) {
                        end += Character.charCount(Character.codePointAt(text, end));
                    }
                } else {
                    break;
                }
            }
            if (text.getSpans(i, end, EmojiSpan.class).length == 0) {
                text.setSpan(new EmojiSpan(text.subSequence(i, end).toString(), emojiSize),
                        i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
    }

    static final class EmojiSpan extends DynamicDrawableSpan {

        private final String emoji;
        private final int size;

        EmojiSpan(String emoji, int size) {
            super(ALIGN_BOTTOM);
            this.emoji = emoji;
            this.size = size;
        }

        @Override
        public Drawable getDrawable() {
            Drawable d = new TextDrawable(emoji, size);
            d.setBounds(0, 0, size, size);
            return d;
        }
    }

    static final class TextDrawable extends Drawable {

        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextDrawable(String text, int size) {
            this.text = text;
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            android.graphics.Rect b = getBounds();
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y = b.exactCenterY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, b.exactCenterX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
