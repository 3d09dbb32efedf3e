/*
 * One section of a sectioned list: header items first, followed by either the data items or a
 * single empty row. Builder fills the fields and build computes count. After that, addData and
 * removeData recount, and the Section overrides answer from these fields. Row positions include
 * the headers, so getType and getItemData subtract getHeadCount to reach the data.
 */
package com.qualavan.android.adapter.sectionview;

import android.view.MotionEvent;
import android.view.View;

import com.qualavan.android.adapter.sectionheader.TextHeader;

import java.util.ArrayList;
import java.util.List;

public class SectionEntity<T> extends Section<T> {

    private String tag;

    /**
     * The list given to setItemData, kept by reference. Direct changes to it don't update count
     * until something calls initCount.
     */
    private List<T> itemData;

    private List<BaseSectionItem> headerList;

    public SectionAdapter childAdapter;

    /**
     * Cached row total. Only initCount keeps it current.
     */
    private int count = 0;

    private int type = 0;

    /**
     * View type of the single row shown when there is no data; 0 means no empty row.
     */
    private int empty_type = 0;

    public onItemClickListener clickListener;

    public int getCount() {
        return count;
    }

    // Section's members, answered from this entity's own fields for SectionAdapter
    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getViewType(int pos) {
        return getType(pos);
    }

    @Override
    public T getItem(int pos) {
        return getItemData(pos);
    }

    @Override
    public String getKey() {
        return tag;
    }

    @Override
    public int getSectionId() {
        return getDataType();
    }

    @Override
    public T removeItem(int pos) {
        return removeData(pos);
    }

    @Override
    public void removeObject(T o) {
        removeData(o);
    }

    /**
     * The count includes headers, so with 2 headers and 3 items only position 4 is the last.
     */
    public boolean isLastData(int position) {
        return getCount() - 1 == position;
    }


    public String getTag() {
        return tag;
    }

    /**
     * Callers must pass a header position. If no header was added, the list is null and this
     * throws.
     */
    public int getHeadType(int position) {

        return headerList.get(position).getType();
    }

    public BaseSectionItem getHeader(int position) {
        return headerList.get(position);
    }

    /**
     * With 2 headers and items [a, b], position 0 gives the first header's type. Position 3 gives
     * b's own type if b is a BaseSectionItem, and otherwise gives type. With an empty list, any
     * position after the headers gives empty_type.
     */
    public int getType(int position) {

        if (position < getHeadCount()) {
            return getHeadType(position);
        } else {
            if (itemData != null && itemData.size() > 0) {
                Object o = getItemData(position);
                if (o != null && o instanceof BaseSectionItem)
                    return ((BaseSectionItem) o).getType();
                return type;
            }
            return empty_type;
        }
    }

    public int getType() {
        if (itemData != null && itemData.size() > 0) {
            return type;
        }
        return empty_type;
    }

    /**
     * Removes by equality and recounts only when an element was actually removed.
     */
    public void removeData(T o){
        if(itemData != null && o != null){
            if(itemData.remove(o)){
                initCount();
            }
        }
    }
    /**
     * Does nothing while itemData is null, so setItemData must supply a list first.
     */
    public void addData(T o){
        if(itemData != null && o != null){
            if(itemData.add(o)){
                initCount();
            }
        }
    }

    public T removeData(int index) {
        T o = null;
        // Out-of-range indexes are ignored. A stored null element is removed but count is not
        // recounted.
        if (itemData != null && index < itemData.size() && index >= 0) {
            o = itemData.remove(index);
        }
        if (o != null) {
            initCount();
        }
        return o;
    }

    public int getDataType() {

        if (itemData != null && itemData.size() > 0) {
            return type;
        }
        return empty_type;
    }

    /**
     * With 2 headers, viewPos 2 maps to index 0. Header positions and positions past the end give
     * null.
     */
    public T getItemData(int viewPos) {

        int head = getHeadCount();

        int pos = viewPos - head;

        T obj = null;
        if (itemData != null && pos < itemData.size() && pos >= 0)
            obj = itemData.get(pos);
        return obj;
    }


    /**
     * Example: 2 headers and 3 items give 5. With 2 headers, no items and empty_type 7 the result
     * is 3, and the last row is the empty row.
     */
    private void initCount() {

        int count = getHeadCount();

        int addCount = 0;

        // 有数据时按数据条数计，无数据时若设置了空类型则占一条
        if (itemData != null && itemData.size() != 0) {
            addCount += itemData.size();
        } else if (empty_type != 0) {
            addCount += 1;
        }

        this.count = count + addCount;

    }

    /**
     * Headers are dropped only when there is no data, type is non-zero and empty_type is 0. An
     * empty section of that kind shows nothing, while one with type 0 keeps its headers alone.
     */
    private int getHeadCount() {

        if (headerList == null || headerList.size() == 0)
            return 0;

        if ((itemData != null && itemData.size() > 0) || type == 0 || empty_type != 0)
            return headerList.size();
        else
            return 0;
    }


    /**
     * Every method has an empty body, so callers override only the events they need; onItemTouch
     * returns false unless overridden.
     */
    public static class onItemClickListener<G> {
        public void onItemClick(View v, G data, int position) {
        }

        public void onItemLongClick(View v, G data, int position) {
        }

        public boolean onItemTouch(View v, MotionEvent event, G data, int position) {
            return false;
        }

        public void onEmptyItemClick(View v) {
        }

        public void onHeaderItemClick(View v, G data, int position) {
        }
    }


    /**
     * Fills one fresh entity. build must come last, because it is the only step here that computes
     * count.
     */
    public static class Builder<T> {
        private SectionEntity<T> mEntity;

        public Builder() {
            mEntity = new SectionEntity<T>();
        }


        public Builder<T> addTextHeader(String txt) {

            return addHeader(new TextHeader.TextAndMoreHeader(false, txt));
        }

        /**
         * Adds a header that carries only a view type.
         */
        public Builder<T> addHeader(final int type) {

            return addHeader(new BaseSectionItem() {

                @Override
                public int getType() {
                    return type;
                }
            });
        }

        public Builder<T> addHeader(BaseSectionItem item) {

            // Null items are skipped, so the header list never holds null.
            if (item == null)
                return this;
            if (mEntity.headerList == null) {
                mEntity.headerList = new ArrayList<>();
            }
            mEntity.headerList.add(item);
            return this;
        }

        public Builder<T> setItemData(List<T> data, int type) {
            mEntity.itemData = data;
            mEntity.type = type;
            return this;
        }

        public Builder<T> setEmptyType(int type) {
            mEntity.empty_type = type;
            return this;
        }

        public Builder<T> setOnClickListener(onItemClickListener<T> listener) {
            mEntity.clickListener = listener;
            return this;
        }

        public Builder<T> setChildAdapter(SectionAdapter adapter) {
            mEntity.childAdapter = adapter;
            return this;
        }

        public Builder<T> setTag(String tag) {
            mEntity.tag = tag;
            return this;
        }


        /**
         * 构造
         */
        public SectionEntity<T> build() {
            mEntity.initCount();
            return mEntity;
        }
    }

    /**
     * A divider header: height is in dp and orientationMode picks which dimension it sets. By
     * default it is a 22 dp VERTICAL divider.
     */
    public static class DivideHeader implements BaseSectionItem {

        public static final int HORIZONTAL = 0; //水平
        public static final int VERTICAL = 1;   //垂直

        public int height = 22;
        public int orientationMode = VERTICAL;

        public DivideHeader() {
        }

        public DivideHeader(int height, int orientationMode) {
            this.height = height;
            this.orientationMode = orientationMode;
        }

        @Override
        public int getType() {
            return SectionViewHolderType.HEADER_DIVIDE;
        }
    }

    /**
     * Header items, and any data items that want their own row type, report that type here.
     */
    public interface BaseSectionItem {
        public abstract int getType();

    }
}
