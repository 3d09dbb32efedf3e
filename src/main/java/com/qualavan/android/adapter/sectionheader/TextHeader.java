package com.qualavan.android.adapter.sectionheader;

import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.adapter.sectionview.SectionViewHolderType;

/**
 * 文本头部
 */
public abstract class TextHeader implements SectionEntity.BaseSectionItem {


    /**
     * Type HEADER_TEXT_AND_MORE chooses the view holder; the view type is read from getType.
     */
    public static class TextAndMoreHeader extends TextHeader {

        public boolean isShowMore;
        public String txt;

        public TextAndMoreHeader(boolean isShowMore, String txt) {
            this.isShowMore = isShowMore;
            this.txt = txt;
        }

        @Override
        public String getTxt() {
            return txt;
        }

        @Override
        public int getType() {
            return SectionViewHolderType.HEADER_TEXT_AND_MORE;
        }
    }


    /**
     * A subclass with its own type HEADER_CHANNEL_LIST_TITLE, so it is rendered by a different
     * holder than its parent type.
     */
    public static class ChannelListTitleHeader extends TextAndMoreHeader {

        public String moreTxt;

        public ChannelListTitleHeader(boolean isShowMore, String txt, String moreTxt) {
            super(isShowMore, txt);
            this.moreTxt = moreTxt;
        }

        @Override
        public int getType() {
            return SectionViewHolderType.HEADER_CHANNEL_LIST_TITLE;
        }
    }


    public abstract String getTxt();
}
