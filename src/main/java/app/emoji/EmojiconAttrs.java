/*
 * Re-exports the generated R.styleable.Emojicon array so code can reach it without naming the R
 * class.
 */
package app.emoji;

import com.qualavan.android.R;

/**
 * The attributes of emoji text views (emojiconSize, emojiconTextStart, emojiconTextLength,
 * emojiconUseSystemDefault).
 */
public final class EmojiconAttrs {

    public static final int[] Emojicon = R.styleable.Emojicon;
}
