package common;

import android.view.View;

import com.qualavan.android.adapter.sectionview.Section;

import section.SectionHeaderItem;

/**
 * Header rows of a Section (the view types before its items, or its empty row): the text a header
 * type carries, and a tap reported as a header tap.
 */
final class HeaderRows {

    private HeaderRows() {
    }

    /** The header type at that row of the section, or null for an item row. */
    static Section.ViewType header(Section<?> section, int innerPosition) {
        return section != null && innerPosition < section.getHeaderCount() ? section.getViewTypeAt(innerPosition) : null;
    }

    /** The text a header type carries: a SectionHeaderItem's title or a TextType's text. */
    static String text(Section.ViewType header) {
        if (header instanceof SectionHeaderItem) {
            return ((SectionHeaderItem) header).getTitle();
        }
        if (header instanceof TextTypes.TextType) {
            return ((TextTypes.TextType) header).txt;
        }
        return null;
    }

    /** A tap on a header or empty row goes to the listener's header callback, on an item to its item callback. */
    static void click(Section section, boolean header, View v, Object data, int position) {
        if (section == null || section.listener == null) {
            return;
        }
        if (header || data == null) {
            section.listener.onHeaderItemClick(v, data, position);
        } else {
            section.listener.onItemClick(v, data, position);
        }
    }
}
