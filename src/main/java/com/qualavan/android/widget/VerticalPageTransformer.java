/*
 * Fades pages linearly with distance and moves them vertically instead of horizontally.
 */
package com.qualavan.android.widget;

import android.view.View;

public class VerticalPageTransformer implements DurationViewPager.PageTransformer {
    private static final String TAG = "VerticalPageTransformer";

    @Override
    public void transformPage(View view, float position) {
        float alpha = 0;
        if (0 <= position && position <= 1) {
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        view.setAlpha(alpha);
        // Cancels the pager's own horizontal slide; for example, position 0.5 gives alpha 0.5 and
        // a shift of half the height downward.
        view.setTranslationX(view.getWidth() * -position);
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }
}
