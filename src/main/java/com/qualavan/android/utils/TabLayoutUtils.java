/*
 * Reaches into a material TabLayout by reflection to read its private mTabStrip LinearLayout, then
 * converts the dp margins to px and lays every tab view out again with equal weight, zero padding
 * and those side margins.
 */
package com.qualavan.android.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {
    /**
     * @param tabs
     * @param leftMargin dp
     * @param rightMargin dp
     */
    public static void setIndicator(TabLayout tabs, int leftMargin, int rightMargin) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField looks only at the exact runtime class, so tabs must be an instance
            // whose own class declares mTabStrip.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Conversion uses the system display metrics, not the view's context; at density 3, 16 dp
        // becomes 48 px.
        leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, Resources.getSystem().getDisplayMetrics());
        rightMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set the spacing around each tab.
            child.setPadding(0, 0, 0, 0);
            // Zero width with weight 1 splits the strip's width equally among all tabs after
            // margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
