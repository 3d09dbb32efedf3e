/*
 * An EmojiconTextView that rewrites :alias: tokens into emoji before displaying text. It also
 * remembers the text exactly as it was passed in. setText stores the raw text and then hands the
 * replaced version to the parent view, and getOriginText returns the stored raw text.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.emoji.EmojiconAttrs;
import app.share.EmojiTable;

public class SameEmojiconTextView extends EmojiconTextView{
    static final int[] Emojicon = EmojiconAttrs.Emojicon;
    public SameEmojiconTextView(Context context) {
        super(context);
    }

    public SameEmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SameEmojiconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static String replace(String s){
        // The non-greedy group ends each alias at the next colon. For example, ":a: b :c:" yields
        // the two aliases "a" and "c".
        Pattern pattern = Pattern.compile("\\:(.+?)\\:");
        Matcher matcher = pattern.matcher(s);
        StringBuilder buffer = new StringBuilder();
        int lastEnd = 0;
        while(matcher.find()){
            String emoji = EmojiTable.emojiByAlias.get(matcher.group(1));
            buffer.append(s.substring(lastEnd,matcher.start()));
            // An alias missing from EmojiTable.emojiByAlias is kept as written, colons included.
            if (emoji==null) {
                buffer.append(matcher.group(0));
            }else {
                buffer.append(emoji);
            }
            lastEnd = matcher.end();
        }
        // Any text after the last match, or the whole string when nothing matched, is appended
        // unchanged.
        buffer.append(s.substring(lastEnd, s.length()));
        return buffer.toString();
    }

    CharSequence originText;

    public CharSequence getOriginText(){
        // If setText never stored raw text, the displayed text is returned and cached instead.
        if (originText==null){
            originText = getText();
        }
        return originText;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        originText = text;
        // Null text passes through unreplaced.
        text =  text==null? null: replace(text.toString());
        super.setText(text, type);
    }
}
