/*
 * Sets each grid cell's offsets so columns are spacing pixels apart and keep near-equal widths;
 * includeEdge also pads the outer edges and the first row's top.
 */
package com.qualavan.android.widget.listview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 展示分栏排列的图片，空行、空列处理。使用示例：
 *
 *   mMediaView.addItemDecoration(new MediaGridItemDecoration(3,28,false));
 */
public class MediaGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public MediaGridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.mSpanCount = spanCount;
        this.mSpacing = spacing;
        this.mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;

        if (mIncludeEdge) {
            // E.g. 3 columns and spacing 28 give lefts 28, 19, 10 and rights 9, 18, 28, so each
            // inner gap is 28.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // E.g. 3 columns and spacing 28 give lefts 0, 9, 18 and rights 19, 10, 0, so there is
            // 28 between columns and none at the edges.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
