/*
 * Header type for sections that carry a title and a show-more flag. Every TextType reports view
 * type 103 whatever its flag, and TextRowViewHolder shows its txt.
 */
package common;

import com.qualavan.android.adapter.sectionview.Section;

/**
 * 分区的文字头部类型
 */
public class TextTypes {

    /**
     * 文字头部：txt 为标题，isShowMore 决定是否显示“更多”。类型 103 为文字加更多的头部
     */
    public static class TextType implements Section.ViewType {

        public boolean isShowMore;
        public String txt;

        public TextType(boolean isShowMore, String txt) {
            this.isShowMore = isShowMore;
            this.txt = txt;
        }

        @Override
        public int getType() {
            return 103;
        }
    }
}
