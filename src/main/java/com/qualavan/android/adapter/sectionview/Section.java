/*
 * Holds one block of rows for SectionAdapter: an optional run of header rows, one per ViewType in
 * viewTypes, followed by either the data items or a single empty row. SectionBuilder fills the
 * fields through the static setters, and build() computes itemCount. getItemCount returns the
 * cached itemCount rather than recounting, so any later change to items must go through addItem,
 * removeItem or removeObject, or be followed by updateCount. getViewType and getItem both take a
 * position local to this section, with headers first.
 */
package com.qualavan.android.adapter.sectionview;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import common.TextTypes;

public class Section<T> {

    /**
     * getType always returns 105, which ViewHolderFactory turns into a ButtonViewHolder.
     */
    public static class FixedViewType  implements ViewType{
        public int index = 22;
        public int spanSize = 1;

        @Override
        public int getType() {
            return 105;
        }
    }

    /**
     * Lets a header entry, or a data item itself, choose its own view type; getViewType checks
     * items with instanceof before falling back to defaultType.
     */
    public interface ViewType{
        public int getType();
    }

    /**
     * itemCount is recomputed after the add, so the empty row and hidden headers are counted
     * correctly.
     */
    public void addItem(T data) {
        // Null data and a null list are ignored, and the count is refreshed only if the list
        // reports that it changed.
        if (items != null && data != null){
            if (items.add(data)) {
                updateCount();
            }
        }
    }

    public static class SectionClickListener<T> {

        public void onHeaderItemClick(View view, T data, int position) {

        }

        public void onItemClick(View view, T data, int position) {

        }

        public void onItemLongClick(View view, T data, int position) {

        }

        public boolean onItemTouch(View v, MotionEvent motionEvent, T data, int position) {
            return false;
        }

        public void onEmptyItemClick(View view) {

        }
    }

    /**
     * Cached row count, written only by updateCount.
     */
    public int itemCount = 0;
    public List<T> items;
    public String key;
    /**
     * defaultType is the type for items that do not implement ViewType; emptyType is the type of
     * the single row shown when items is null or empty, and 0 means no empty row.
     */
    public int defaultType = 0;
    public int emptyType = 0;
    public List<ViewType> viewTypes;
    public SectionClickListener listener;
    public SectionAdapter adapter;

    public static class SectionBuilder<T> {
        public Section<T> section;

        public SectionBuilder() {
            section = new Section<>();
        }

        public SectionBuilder<T> addViewType(ViewType type) {
            if (type == null) return this;
            if (Section.getViewTypes(section) == null) {
                Section.setViewTypes(section, new ArrayList<>());
            }
            Section.getViewTypes(section).add(type);
            return this;
        }

        /**
         * The count stays 0 until build runs, because the setters write fields without recounting.
         */
        public Section<T> build() {
            Section.refreshCount(section);
            return section;
        }

        public SectionBuilder<T> setItems(List<T> items, int defaultType) {
            Section.setItems(section, items);
            Section.setDefaultType(section, defaultType);
            return this;
        }

        public SectionBuilder<T> addType(final int type) {
            return addViewType(new ViewType() {
                @Override
                public int getType() {
                    return type;
                }
            });
        }

        public SectionBuilder<T> setEmptyType(int emptyType) {
            Section.setEmptyType(section, emptyType);
            return this;
        }

        public SectionBuilder<T> setListener(SectionClickListener<T> listener) {
            section.listener = listener;
            return this;
        }

        public SectionBuilder<T> setKey(String key) {
            Section.setKey(section, key);
            return this;
        }

        public SectionBuilder<T> addTextType(String text) {
            return addViewType(new TextTypes.TextType(false, text));
        }
    }

    /**
     * These raw setters take an untyped Section and List, and none of them updates itemCount.
     */
    public static List getViewTypes(Section section) {
        return section.viewTypes;
    }

    public static void setEmptyType(Section section, int emptyType) {
        section.emptyType = emptyType;
    }

    public static void setViewTypes(Section section, List viewTypes) {
        section.viewTypes = viewTypes;
    }

    public static void setItems(Section section, List items) {
        section.items = items;
    }

    public static void setKey(Section section, String key) {
        section.key = key;
    }

    public static void setDefaultType(Section section, int defaultType) {
        section.defaultType = defaultType;
    }

    public static void refreshCount(Section section) {
        section.updateCount();
    }

    /**
     * Headers are hidden when there are no items, emptyType is 0 and defaultType is non-zero.
     * Example: two view types with no items, defaultType 2 and emptyType 0 give 0; the same with
     * defaultType 0 still gives 2.
     */
    public final int getHeaderCount() {
        if (viewTypes == null || viewTypes.size() == 0 || ((items == null || items.size() <= 0) && defaultType != 0 && emptyType == 0))
            return 0;
        return viewTypes.size();
    }

    /**
     * Subtracting the header count makes header positions and the empty row return null. Example:
     * with 2 headers, pos 2 returns items.get(0).
     */
    public T getItem(int pos) {
        pos -= getHeaderCount();
        return (items != null && pos < items.size() && pos >= 0) ? items.get(pos) : null;
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * SectionAdapter matches sections by this id, so one section reports defaultType while it has
     * items and emptyType once it is empty.
     */
    public int getSectionId() {
        if (null != items && items.size() > 0) {
            return defaultType;
        } else {
            return emptyType;
        }
    }

    public int getTypeAt(int index) {
        return viewTypes.get(index).getType();
    }

    public ViewType getViewTypeAt(int index) {
        return viewTypes.get(index);
    }

    /**
     * Header rows use the header's type, item rows use the item's own type or defaultType, and
     * with no items the remaining row is the empty row.
     */
    public int getViewType(int pos) {
        if (pos < getHeaderCount()) {
            return getTypeAt(pos);
        }
        if (items != null && items.size() > 0) {
            T object = getItem(pos);
            return (object == null || !(object instanceof ViewType)) ? defaultType : ((ViewType) object).getType();
        }
        return emptyType;
    }

    public String getKey() {
        return key;
    }

    public final void updateCount() {
        // Example: 2 headers and 3 items give 5; 2 headers, no items and emptyType 202 give 3; no
        // items, emptyType 0 and defaultType 2 give 0.
        itemCount = getHeaderCount() + (null == items || items.size() == 0 ? (emptyType != 0 ? 1 : 0) : items.size());
    }

    /**
     * pos indexes items directly, with no header offset, unlike getItem; an out-of-range pos
     * returns null and leaves the count unchanged.
     */
    public T removeItem(int pos) {
        T object = null;
        if (items != null && pos < items.size() && pos >= 0)
            object = items.remove(pos);
        if (null != object)
            updateCount();
        return object;
    }

    /**
     * Removes the first element equal to object and recounts only if one was found.
     */
    public void removeObject(T object) {
        if (items != null && object != null&&items.remove(object))
            updateCount();
    }

}
