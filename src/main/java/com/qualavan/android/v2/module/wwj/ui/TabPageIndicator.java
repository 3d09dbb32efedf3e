/*
 * Builds a row of tabs from a ViewPager adapter's page titles inside a horizontal scroll view, and
 * in onDraw paints an underline beneath the current tab plus red dots on tabs flagged for one. The
 * view registers itself as the pager's page-change listener: scroll callbacks slide the underline
 * between tabs, selection recolours titles and scrolls the chosen tab to the middle, and every
 * callback is passed on to an optional delegate. currentPosition and currentOffset are the state
 * these callbacks share with onDraw. No tabs exist until setViewPager is called; style setters
 * apply at once, while setIndicatorMode rebuilds the tabs.
 */
package com.qualavan.android.v2.module.wwj.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualavan.android.v2.module.wwj.bean.UserDollCountBean;

/**
 * Tab strip for a ViewPager: one text tab per page title, a line under the current tab, and an
 * optional red dot at the right of a tab. Tapping a tab shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * How tabs share the width. MODE_WEIGHT_EXPAND_SAME gives every tab the same share of the
     * width; MODE_NOWEIGHT_EXPAND_SAME lets each tab take its own width, spread evenly when they
     * fit; MODE_NOWEIGHT_NOEXPAND packs them from the left.
     */
    public enum IndicatorMode {
        MODE_WEIGHT_EXPAND_SAME, MODE_NOWEIGHT_EXPAND_SAME, MODE_NOWEIGHT_NOEXPAND
    }

    /**
     * Holds one FrameLayout per page, each wrapping a single TextView; updateTabStyles and
     * setCounts cast the children on that basis.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * Read only when tabs are added, which is why setIndicatorMode rebuilds them.
     */
    private IndicatorMode indicatorMode = IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME;
    /**
     * Index of the tab the underline starts from; onPageScrolled and onPageSelected set it.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next tab.
     */
    private float currentOffset;
    private int indicatorColor = 0xFF313234;
    private int indicatorHeight;
    private int textColor = 0xFFB3B3B3;
    private int textColorSelected = 0xFF313234;
    private int textSize;
    private int tabPadding;
    private boolean dotEnabled;
    /**
     * Pixels from the tab's left edge; 0 or less puts the dot at the tab's right padding instead.
     */
    private int dotOffset;
    private final int dotRadius;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the scroll view's width so weighted tabs can spread out when
        // they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; the underline and dots need it.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // At density 3 the underline is 6 px tall, the tab padding 36 px and the dot radius 9 px.
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        // 14sp converted to pixels, because updateTabStyles sets the size in px.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        tabPadding = (int) (12 * density);
        dotRadius = (int) (3 * density);
        dotPaint.setColor(Color.RED);
    }

    /**
     * Call after the pager has its adapter; otherwise no tabs are built until notifyDataSetChanged
     * runs again.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Gets every page-change callback after this view has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        // Removing first keeps a rebuild from duplicating tabs; with no pager or adapter the strip
        // stays empty.
        tabsContainer.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab rather than being skipped, so tab indexes match
            // page indexes.
            addTab(i, title == null ? "" : title);
        }
        // Taken from the pager so the selected colour and underline start on the page shown.
        currentPosition = viewPager.getCurrentItem();
        updateTabStyles();
    }

    /**
     * position is captured so each tab's click selects its own page.
     */
    private void addTab(final int position, CharSequence title) {
        FrameLayout tab = new FrameLayout(getContext());
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine();
        tab.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        LinearLayout.LayoutParams params;
        // NOEXPAND gives each tab its text width; NOWEIGHT_EXPAND_SAME adds weight 1 to that,
        // sharing spare width equally; the last branch uses width 0 with weight 1, so all tabs get
        // equal width. With 300 px of room and tabs 60 and 100 px wide, the second mode gives 130
        // and 170, the third 150 each.
        if (indicatorMode == IndicatorMode.MODE_NOWEIGHT_NOEXPAND) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } else if (indicatorMode == IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        } else {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        }
        tabsContainer.addView(tab, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            // Relies on the shape addTab builds: a FrameLayout whose first child is the TextView.
            TextView text = (TextView) ((FrameLayout) tabsContainer.getChildAt(i)).getChildAt(0);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Only the current tab gets the selected colour.
            text.setTextColor(i == currentPosition ? textColorSelected : textColor);
        }
        // Redraws so the underline follows currentPosition.
        invalidate();
    }

    /**
     * Goes through the pager; tab styles and underline change in the callbacks that follow.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
    }

    public int getCurrentItem() {
        // Without a pager, falls back to the last position this view recorded.
        return viewPager == null ? currentPosition : viewPager.getCurrentItem();
    }

    public void setIndicatorMode(IndicatorMode mode) {
        this.indicatorMode = mode;
        notifyDataSetChanged();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setTextColorSelected(int color) {
        this.textColorSelected = color;
        updateTabStyles();
    }

    /**
     * Size in pixels.
     */
    public void setTextSize(int size) {
        this.textSize = size;
        updateTabStyles();
    }

    /**
     * Whether tabs can show a dot, and how far right of the tab's left edge the dot sits.
     */
    public void setDotAttrs(boolean enabled, int offset) {
        this.dotEnabled = enabled;
        this.dotOffset = offset;
        invalidate();
    }

    /**
     * Shows or hides the dot at the right of the tab at index.
     */
    public void updateTabDotRight(int index, boolean show) {
        // Out-of-range indexes are ignored.
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        // The flag is the tab's tag, set to the Boolean.TRUE constant itself because onDraw
        // compares by identity.
        tabsContainer.getChildAt(index).setTag(show ? Boolean.TRUE : null);
        invalidate();
    }

    /**
     * Shows the count of the tab at index (a doll state) after its title, and a dot while the
     * count is above zero.
     */
    public void setCounts(int index, UserDollCountBean bean) {
        // Does nothing without a bean, pager or adapter, or when no tab sits at index.
        if (bean == null || viewPager == null || viewPager.getAdapter() == null
                || index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        CharSequence title = viewPager.getAdapter().getPageTitle(index);
        TextView text = (TextView) ((FrameLayout) tabsContainer.getChildAt(index)).getChildAt(0);
        // A title T with count 3 shows T(3); a count of 0 restores the plain title.
        text.setText(bean.getCount() > 0 ? title + "(" + bean.getCount() + ")" : title);
        // A dot shows only if setDotAttrs enabled dots; otherwise a positive count changes just
        // the text and any earlier dot is removed.
        updateTabDotRight(index, dotEnabled && bean.getCount() > 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before tabs are built.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // While the pager is between pages, the underline's ends move linearly toward the next
        // tab. Current tab 0 to 100, next 100 to 260, offset 0.25: left = 25 + 0 = 25, right = 65
        // + 75 = 140.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        indicatorPaint.setColor(indicatorColor);
        // Inset by tabPadding on each side and drawn in the bottom indicatorHeight pixels of the
        // view.
        canvas.drawRect(left + tabPadding, height - indicatorHeight, right - tabPadding, height, indicatorPaint);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            if (tab.getTag() == Boolean.TRUE) {
                // With a positive dotOffset the dot sits that far from the tab's left edge but
                // never past its right edge less the radius; tab 0 to 100, offset 120, radius 9
                // gives min(120, 91) = 91.
                float x = dotOffset > 0 ? Math.min(tab.getLeft() + dotOffset, tab.getRight() - dotRadius) : tab.getRight() - tabPadding;
                // The dot's centre is a quarter of the view height from the top.
                canvas.drawCircle(x, height / 4f, dotRadius, dotPaint);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The only place currentOffset changes, so onDraw always uses the latest scroll.
        currentPosition = position;
        currentOffset = positionOffset;
        invalidate();
        if (delegateListener != null) {
            delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        // Titles recolour on selection, not during the drag.
        updateTabStyles();
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the selected tab: view 400 wide, tab at left 500 and 100 wide gives 500 -
            // 150 = 350; the scroll view keeps the value within its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        if (delegateListener != null) {
            delegateListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only passed on; the strip does not react to drag state itself.
        if (delegateListener != null) {
            delegateListener.onPageScrollStateChanged(state);
        }
    }
}
