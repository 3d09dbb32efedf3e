/*
 * Callback with one method that receives the id of the chosen option.
 */
package com.qualavan.android.v2.module.icon.ui;

/**
 * 选项点击监听
 */

public interface OnSelectListener {
    void onSelect(String id);
}
