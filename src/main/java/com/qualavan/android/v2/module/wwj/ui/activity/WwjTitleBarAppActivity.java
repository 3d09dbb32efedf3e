/*
 * Activity base that finds the title bar by R.id.title_bar, makes this activity its listener and
 * sends setTitle into that bar. It also keeps one CommWeakHandler that subclasses use to post
 * runnables. initActionBar must run after the layout is set, because it looks the bar up with
 * findViewById. Until then sameTitleBarView is null and setBarTitle does nothing. The bar's back
 * button goes through onBackPressed, so a subclass that overrides onBackPressed also changes what
 * that button does.
 */
package com.qualavan.android.v2.module.wwj.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.utils.CommWeakHandler;
import com.qualavan.android.v2.module.wwj.mydoll.widget.CommShareDialog;
import com.qualavan.android.v2.view.SameTitleBarView;

/**
 *
 * 带标题
 */

public abstract class WwjTitleBarAppActivity extends BaseAppCompatActivity
        implements SameTitleBarView.SameTitleBarListener {
    protected SameTitleBarView sameTitleBarView;
    protected CommShareDialog commSameDialog;
    private CommWeakHandler mHandler = new CommWeakHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initActionBar() {
        // The bar is optional: a layout without R.id.title_bar leaves the field null, and every
        // user of it here checks for that.
        sameTitleBarView = (SameTitleBarView) findViewById(R.id.title_bar);
        if (sameTitleBarView != null) {
            sameTitleBarView.setSameTitleBarListener(this);
            sameTitleBarView.setBackIcon(R.drawable.back_blue);
        }
    }

    /**
     *
     * @return 返回标题栏对象
     */
    public SameTitleBarView getTitleBar() {
        return sameTitleBarView;
    }

    @Override
    public void setTitle(CharSequence title) {
        setBarTitle(title);
    }

    /**
     * 设置标题内容
     * @param title
     */
    public void setBarTitle(CharSequence title) {
        // A null title is ignored rather than clearing the current text.
        if (title != null && sameTitleBarView != null) {
            sameTitleBarView.setTitleBarText(title.toString());
        }
    }

    @Override
    public void menuListener(View view) {
    }

    @Override
    public void menu2Listener(View view) {
    }

    /**
     * 返回按钮被点击的监听
     * @param view
     */
    @Override
    public void backListener(View view) {
        onBackPressed();
    }

    /**
     * 获取handler
     * @return
     */
    public CommWeakHandler getHandler() {
        // Rebuilds the handler if the field was ever set to null, so post never gets a null
        // handler from here.
        if (mHandler == null) {
            mHandler = new CommWeakHandler();
        }
        return mHandler;
    }

    /**
     * 抛到主线中
     * @param runnable
     */
    public void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * 抛到主线程中
     * @param runnable
     * @param timeDiff  间隔时间(毫秒)
     */
    public void post(Runnable runnable, int timeDiff) {
        getHandler().postDelayed(runnable, timeDiff);
    }
}
