/*
 * Loads the bundled rounded bold font from assets and builds SpannableStrings that bold and size
 * the start and last character of a string, or colour a range.
 */
package com.qualavan.android.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import com.qualavan.android.app.SameApplication;

public class TextFontUtils {

    public static Typeface getFontGothamRndBold(){
        // Each call creates a new Typeface from the asset file; nothing is cached.
        return Typeface.createFromAsset(SameApplication.getInstance().getAssets(), "fonts/GothamRnd-Bold.ttf");
    }

    public static SpannableString formatString(int endIndex,String s){
        SpannableString spannableString = new SpannableString(s);
        // 0x21 and 33 are both SPAN_EXCLUSIVE_INCLUSIVE. s must be non-empty and endIndex at most
        // its length; for example "128k" with endIndex 3 bolds "128" at 12 dip and sets "k" to 12
        // dip too.
        spannableString.setSpan(new TypefaceSpan("default-bold"), 0, endIndex, 0x21);
        spannableString.setSpan(new AbsoluteSizeSpan(12,true),0,endIndex,33);
        spannableString.setSpan(new AbsoluteSizeSpan(12,true),spannableString.length()-1,spannableString.length(),33);
        return spannableString;
    }

    public static SpannableString setStringColor(int start, int endIndex, String s, int color) {
        SpannableString spannableString = new SpannableString(s);
        // Colours the characters from start up to, but not including, endIndex.
        spannableString.setSpan(new ForegroundColorSpan(color), start, endIndex, 33);
        return spannableString;
    }

}
