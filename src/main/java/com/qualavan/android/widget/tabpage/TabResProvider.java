/*
 * Gives a tab its title text, read through getText, and nothing else.
 */
package com.qualavan.android.widget.tabpage;

/**
 * What a tab shows: its title.
 */
public interface TabResProvider {
    String getText();
}
