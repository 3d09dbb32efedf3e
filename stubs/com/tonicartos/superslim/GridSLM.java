// Stand-in for SuperSLiM (com.tonicartos.superslim): the grid section layout's name and the layout
// parameters a sectioned item carries (section header flag, first position, column width).
package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GridSLM {

    public static final String ID = "grid";

    public static class LayoutParams extends RecyclerView.LayoutParams {

        public boolean isHeader;
        public int headerDisplay;
        private int mFirstPosition;
        private String mSlm;
        private int mColumnWidth = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                LayoutParams other = (LayoutParams) source;
                isHeader = other.isHeader;
                headerDisplay = other.headerDisplay;
                mFirstPosition = other.mFirstPosition;
                mSlm = other.mSlm;
                mColumnWidth = other.mColumnWidth;
            }
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other == null) {
                return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return new LayoutParams(other);
        }

        public void setSlm(String slm) {
            this.mSlm = slm;
        }

        public void setFirstPosition(int firstPosition) {
            this.mFirstPosition = firstPosition;
        }

        public void setColumnWidth(int columnWidth) {
            this.mColumnWidth = columnWidth;
        }
    }
}
