/*
 * Base for full-width TextView section rows. onBindData decides on each bind whether the row is a
 * header and, if so, writes the header type's text. The click listener then reports header or item
 * taps, and does nothing without a section or listener.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

import section.SectionHeaderItem;

/**
 * Section row that is one text view, as wide as the list. Its header rows (the view types before
 * the section's items, or its empty row) show the text their header type carries, and a tap on
 * one is reported as a header tap; a tap on an item is reported as an item tap.
 */
abstract class TextRowViewHolder extends SectionViewHolder<Object> {

    /**
     * Reset at every bind, because holders are recycled between header and item positions.
     */
    private boolean header;

    TextRowViewHolder(Context context, TextView itemView) {
        super(context, itemView);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection == null || mSection.listener == null) {
                    return;
                }
                // An item row whose data is null is also reported as a header tap.
                if (header || mData == null) {
                    mSection.listener.onHeaderItemClick(v, mData, mPos);
                } else {
                    mSection.listener.onItemClick(v, mData, mPos);
                }
            }
        });
    }

    @Override
    public void onBindData(int pos, int innerPosition, Section<Object> section) {
        // Headers are the first getHeaderCount inner positions. With two header types, positions 0
        // and 1 are headers and 2 is the first item.
        Section.ViewType type = section != null && innerPosition < section.getHeaderCount()
                ? section.getViewTypeAt(innerPosition) : null;
        header = type != null;
        super.onBindData(pos, innerPosition, section);
        // Runs after the base bind, so a header row ends with its header's text. A header type of
        // any other kind yields null, which shows as empty.
        if (header) {
            ((TextView) itemView).setText(text(type));
        }
    }

    /** The text a header type carries: a SectionHeaderItem's title or a TextType's text. */
    private static String text(Section.ViewType header) {
        if (header instanceof SectionHeaderItem) {
            return ((SectionHeaderItem) header).getTitle();
        }
        if (header instanceof TextTypes.TextType) {
            return ((TextTypes.TextType) header).txt;
        }
        return null;
    }
}
