/*
 * Callback that updates an action bar given its view group and activity.
 */
package com.qualavan.android.v2.base;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public interface OnUpdateActionBarListener {
    public void updateActionBar(ViewGroup viewGroup, AppCompatActivity currentAc);
}
