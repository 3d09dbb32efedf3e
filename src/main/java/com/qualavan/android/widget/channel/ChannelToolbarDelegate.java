/*
 * Wraps a channel screen's toolbar. The toolbar is kept from construction, and a navigation click
 * listener is stored when it is set later.
 */
package com.qualavan.android.widget.channel;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.qualavan.android.bean.ChannelDetailDto;

public class ChannelToolbarDelegate {

    private Toolbar mToolbar;
    private View.OnClickListener mNavigationClickListener;

    /**
     * init runs straight from the constructor, so it can rely only on the toolbar already being
     * assigned.
     */
    public ChannelToolbarDelegate(Toolbar toolbar) {
        mToolbar = toolbar;
        init();
    }

    private void init() {
    }

    /**
     * 设置导航按钮默认点击
     */
    public void setNavigationOnOnclickListener(View.OnClickListener listener) {
        mNavigationClickListener = listener;
    }

    public void update(ChannelDetailDto dto) {

    }
}
