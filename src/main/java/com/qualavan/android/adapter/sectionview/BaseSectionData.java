package com.qualavan.android.adapter.sectionview;

/**
 * Contract for section data that reports a numeric data type, with an abstract Empty class that
 * implements it.
 */
public interface BaseSectionData {
    public abstract int getDataType();

    public abstract class Empty implements BaseSectionData {
    }
}
