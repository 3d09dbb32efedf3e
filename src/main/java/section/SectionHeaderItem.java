/*
 * Sectioned lists get getType from Section.ViewType, and subclasses add getTitle. HeaderInfo is
 * the one concrete kind, and it keeps its three settings in public mutable fields.
 */
package section;

import com.qualavan.android.adapter.sectionview.Section;

/**
 * 分区头部：getTitle 为头部文字，getType 为头部的视图类型
 */
public abstract class SectionHeaderItem implements Section.ViewType {

    public abstract String getTitle();

    /**
     * 标题头部，moreText 不为空且 showMore 时显示右侧的更多文字。类型 108 为频道列表标题头部
     */
    public static class HeaderInfo extends SectionHeaderItem {

        public boolean showMore;
        public String title;
        public String moreText;

        public HeaderInfo(boolean showMore, String title, String moreText) {
            this.showMore = showMore;
            this.title = title;
            this.moreText = moreText;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public int getType() {
            // The same value for every HeaderInfo, so all of them share one view type whatever
            // showMore and moreText hold.
            return 108;
        }
    }
}
