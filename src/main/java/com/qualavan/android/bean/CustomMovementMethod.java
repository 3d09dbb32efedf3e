/*
 * Replaces LinkMovementMethod's touch handling with a lookup that maps the touch point to a text
 * offset and fires the clickable span found there.
 */
package com.qualavan.android.bean;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement for card texts: a touch on a link opens it, any other touch is left to the text
 * view's parent, so tapping the rest of the text still reaches the card's own click handling.
 */
public class CustomMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll; e.g. a touch at x 50 with 10 px left padding and no scroll lands at layout x
            // 40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans covering that offset; a touch beyond the end
            // of a line maps to that line's nearest offset and can still hit a link there.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            if (links.length > 0) {
                // Only the release fires the link; returning true on the press as well claims the
                // gesture so the matching up event comes back here.
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                return true;
            }
        }
        // Moves, cancels and touches off any link return false, so the text view treats them as
        // not handled.
        return false;
    }
}
