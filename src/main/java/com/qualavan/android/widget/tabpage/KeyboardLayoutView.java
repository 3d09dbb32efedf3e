/*
 * Decides whether the bottom input area is in use by checking two things: how much of the window
 * the soft keyboard covers, and whether any visible PanelLayout sits below this view. Both checks
 * run fresh on every call and keep no state, so the answer follows the current layout.
 */
package com.qualavan.android.widget.tabpage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualavan.android.widget.PanelLayout;

/**
 * The bottom input area of a screen; it tells whether the soft keyboard or one of its input panels
 * (a PanelLayout inside it) is showing.
 */
public class KeyboardLayoutView extends LinearLayout {

    public KeyboardLayoutView(Context context) {
        super(context);
    }

    public KeyboardLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** True while the soft keyboard or an input panel is shown. */
    public boolean isShowKeyOrPanelBoard() {
        return isKeyboardShown() || hasVisiblePanel(this);
    }

    /** The keyboard counts as shown when it covers more than a quarter of the window. */
    private boolean isKeyboardShown() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // This is the height the window lost below the visible frame. With a 2000 px root and a
        // visible bottom of 1200 it is 800, which is above 500, so the keyboard counts as shown.
        int hidden = root.getHeight() - visible.bottom;
        return hidden > root.getHeight() / 4;
    }

    private static boolean hasVisiblePanel(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A hidden or gone child is skipped together with everything inside it.
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // A visible PanelLayout ends the search at once, without looking inside it.
            if (child instanceof PanelLayout) {
                return true;
            }
            if (child instanceof ViewGroup && hasVisiblePanel((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }
}
