// Stand-in for Emojicon (com.rockerhieu.emojicon): a TextView that draws the emojis of its text through EmojiconHandler.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiconTextView extends AppCompatTextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This stub ignores the library's emojicon XML attributes, such as emojiconSize, and emojis
     * always take the view's text size.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int size = (int) getTextSize();
            EmojiconHandler.addEmojis(getContext(), builder, size, size);
            text = builder;
        }
        super.setText(text, type);
    }
}
