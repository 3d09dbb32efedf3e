/*
 * Lets a caller fetch a screen's toolbar without knowing the screen's class.
 */
package com.qualavan.android.activity;

import androidx.appcompat.widget.Toolbar;

/**
 * A screen that can hand out its toolbar; null when it shows none.
 */
public interface ToolbarProvider {
    Toolbar getToolbar();
}
