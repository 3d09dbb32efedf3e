package com.qualavan.android.adapter.sectionheader;

import com.qualavan.android.adapter.sectionview.SectionEntity;

/**
 * 文本头部
 */
public abstract class TextHeader implements SectionEntity.BaseSectionItem {


    /**
     * Type 103 chooses the view holder; the view type is read from getType.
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
            return 103;
        }
    }


    /**
     * A subclass with its own type 108, so it is rendered by a different holder than its parent
     * type.
     */
    public static class ChannelListTitleHeader extends TextAndMoreHeader {

        public String moreTxt;

        public ChannelListTitleHeader(boolean isShowMore, String txt, String moreTxt) {
            super(isShowMore, txt);
            this.moreTxt = moreTxt;
        }

        @Override
        public int getType() {
            return 108;
        }
    }


    public abstract String getTxt();
}
