/*
 * A FragmentTabHost whose tabs use an inflated indicator layout holding a title and an indicator
 * bar. Styling is reapplied on every tab change through the listener installed at construction.
 * updateTabStyle walks all tab views, sets their height, and colors the selected tab's title and
 * bar differently from the rest. Callers add tabs with addTab and can force a restyle with
 * refreshTabStyle, for example after the tabs are first added.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.qualavan.android.R;

public class SameTabHostView extends FragmentTabHost {

    private Context mContext;

    public SameTabHostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initTabHost();
    }

    public SameTabHostView(Context context) {
        super(context);
        mContext = context;
        initTabHost();
    }

    public void addTab(int labelId, String tag, Class<?> content) {
        // Each tab gets its own freshly inflated indicator. The view_tab_indicator layout must
        // contain tv_title, and updateTabStyle also expects iv_indicatorBar.
        View indicator = LayoutInflater.from(mContext).inflate(R.layout.view_tab_indicator, null);
        TextView title = (TextView) indicator.findViewById(R.id.tv_title);
        title.setText(labelId);

        // No arguments Bundle is passed to the tab's fragment.
        addTab(newTabSpec(tag).setIndicator(indicator), content, null);
    }

    public static void refreshTabStyle(SameTabHostView tabHost) {
        tabHost.updateTabStyle();
    }

    private void updateTabStyle() {
        TabWidget tabWidget = getTabWidget();
        // The tab count is read once per pass. Tab heights and colors come from resources on every
        // call.
        for (int i = 0, count = tabWidget.getChildCount(); i < count; ++i) {
            tabWidget.setBackgroundColor(mContext.getResources().getColor(R.color.bg_color_tab));
            View tabView = tabWidget.getChildAt(i);
            // The height is written into the params object the view already holds, without a
            // setLayoutParams call.
            ViewGroup.LayoutParams params = tabView.getLayoutParams();
            params.height = mContext.getResources().getDimensionPixelSize(R.dimen.main_tab_height);
            TextView title = (TextView) tabView.findViewById(R.id.tv_title);
            ImageView indicatorBar = (ImageView) tabView.findViewById(R.id.iv_indicatorBar);
            // Only the current tab gets the selected title color and the taller indicator bar
            // height. All others get the normal color and height, while the bar color is the same
            // either way.
            if (getCurrentTab() == i) {
                title.setTextColor(mContext.getResources().getColor(R.color.text_color_tab_selected));
                indicatorBar.setBackgroundColor(mContext.getResources().getColor(R.color.indicator_bar));
                params = indicatorBar.getLayoutParams();
                params.height = mContext.getResources().getDimensionPixelSize(R.dimen.main_tab_indicator_bar_height);
                indicatorBar.setLayoutParams(params);
            }else {
                title.setTextColor(mContext.getResources().getColor(R.color.text_color_tab_normal));
                indicatorBar.setBackgroundColor(mContext.getResources().getColor(R.color.indicator_bar));
                params = indicatorBar.getLayoutParams();
                params.height = mContext.getResources().getDimensionPixelSize(R.dimen.main_tab_indicator_bar_height_normal);
                indicatorBar.setLayoutParams(params);
            }
        }
    }

    private void initTabHost() {
        // The listener is set during construction, so every later tab switch restyles all tabs.
        this.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                refreshTabStyle(SameTabHostView.this);
            }
        });
    }
}
