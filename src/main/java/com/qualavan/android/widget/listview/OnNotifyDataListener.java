/*
 * Declares one callback method taking no arguments and returning nothing.
 */
package com.qualavan.android.widget.listview;

public interface OnNotifyDataListener {
    void onNotifyData();
}
