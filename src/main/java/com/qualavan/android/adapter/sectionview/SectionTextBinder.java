/*
 * Wraps a section-header text type that passes a show-more flag and its text to
 * TextTypes.TextType.
 */
package com.qualavan.android.adapter.sectionview;

import common.TextTypes;

/**
 * 分区文字头部
 */
public class SectionTextBinder {

    /**
     * 可点击时显示“更多”
     */
    public static class TextType extends TextTypes.TextType {

        public TextType(boolean isShowMore, String txt) {
            super(isShowMore, txt);
        }
    }
}
