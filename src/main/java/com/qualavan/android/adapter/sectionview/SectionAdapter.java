/*
 * Presents an ordered list of Section objects as one RecyclerView list. Each position-based
 * callback walks mSectionDataList, subtracting each section's getItemCount until the position
 * falls inside one section, then hands the local position to that section. getItemCount is the sum
 * of the sections' cached counts. The list setters call notifyDataSetChanged, while removeSection,
 * updateSection and notifyItemRemovedAndRangeChanged send narrower notifications.
 */
package com.qualavan.android.adapter.sectionview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.share.LogUtils;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 多列表聚合
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SectionAdapter";

    /**
     * Calls destroy on every ad object in the section keyed "flow" before dropping all sections;
     * other sections get no cleanup. No notify is sent here, so the caller must refresh the view.
     */
    public void clear() {
        Section section = getEntity("flow");
        if (section != null && section.getItemCount() > 0) {
            for (int i = 0; i < section.getItemCount(); i++) {
                Object object = section.getItem(i);
                if (object != null && object instanceof IADMobGenInformation) {
                    ((IADMobGenInformation) object).destroy();
                }
            }
        }
        if (mSectionDataList != null)
        mSectionDataList.clear();
    }

    /**
     * Returns the first section whose key matches ignoring case, or null; sections with a null key
     * are skipped.
     */
    public Section getEntity(String key) {
        if (null != mSectionDataList && mSectionDataList.size() > 0) {
            for (int index = 0; index < mSectionDataList.size(); index++) {
                Section section = mSectionDataList.get(index);
                if (section != null && section.getKey()!= null&&
                        section.getKey().equalsIgnoreCase(key)) return section;
            }
        }
        return null;
    }



    private Context mContext;
    protected List<Section> mSectionDataList;

    public SectionAdapter(Context context) {
        this(context, 0);
    }

    /**
     * capacity only sets the initial size of the backing list.
     */
    public SectionAdapter(Context context, int capacity) {
        this.mContext = context;
        mSectionDataList = new ArrayList<>(capacity);
    }

    // caution: do binding here
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int realPosition) {
        // Example: with sections of 3 and 4 rows, adapter position 5 skips the first (5 - 3 = 2)
        // and binds row 2 of the second. realPosition is still passed along so the holder keeps
        // the adapter position.
        int position = realPosition;
        for (Section section : mSectionDataList) {
            if (position < section.getItemCount()) {
                // BaseViewHolder rows get the section cast to SectionEntity; any other holder is
                // treated as a SectionViewHolder.
                if (holder instanceof BaseViewHolder) {
                    ((BaseViewHolder) holder).onBindData(realPosition, position, (SectionEntity) section);
                } else {
                    ((SectionViewHolder) holder).onBindData(realPosition, position, section);
                }
                return;
            }
            position -= section.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        for (Section section : mSectionDataList) {
            if (position < section.getItemCount()) {
                return section.getViewType(position);
            }
            position -= section.getItemCount();
        }
        // Reached only for a position past the last section; ViewHolderFactory maps 0 to
        // EmptySenseViewHolder.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // SectionEntity rows are numbered by SectionViewHolderType, Section rows by ViewHolderFactory
        for (Section section : mSectionDataList) {
            // A single SectionEntity anywhere in the list sends every row to
            // SectionViewHolderFactory, because viewType alone does not tell which section asked
            // for it.
            if (section instanceof SectionEntity) return SectionViewHolderFactory.create(mContext, parent, viewType);
        }
        return ViewHolderFactory.create(mContext, parent, viewType);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : mSectionDataList) {
            // Null sections count as zero rows here.
            count += section == null ? 0 : section.getItemCount();
        }
        return count;
    }

    public void setSectionData(Section section) {
        if (mSectionDataList.size() >= 0) {
            mSectionDataList.clear();
        }
        mSectionDataList.add(section);
        notifyDataSetChanged();
    }

    public void setSectionData(List<? extends Section> sectionList) {
        mSectionDataList.clear();
        mSectionDataList.addAll(sectionList);
        notifyDataSetChanged();
    }

    /**
     * Call after the item is already gone from its section, so getItemCount gives the new total.
     * Example: 10 rows remain and row 4 was removed, so rows 4 through 9 are rebound and their
     * holders pick up shifted positions.
     */
    public void notifyItemRemovedAndRangeChanged(int position) {
        LogUtils.logDebug(TAG,"notifyItemRemovedAndRangeChanged:"+getItemCount());
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * The object is removed from its section first, so the count used by the notification already
     * reflects the removal.
     */
    public void notifyItemRemovedAndRangeChanged(int position, Section section, Object object) {
        if (section != null && object != null) section.removeObject(object);
        notifyItemRemovedAndRangeChanged(position);

    }

    /**
     * pos indexes the section's items without a header offset, and no notification is sent.
     */
    public Object removeData(String key, int pos) {
        Section section = getEntity(key);
        Object object = null;
        if (section != null) {
            object = section.removeItem(pos);
        }
        return object;
    }

    /**
     * Rows of skipped empty sections add nothing to position, so position is the adapter index of
     * the matched section's first row. Returning right after the removal ends the for-each before
     * its iterator sees the changed list; only the first match is removed.
     */
    public void removeSection(int sectionId) {
        if (null != mSectionDataList && mSectionDataList.size() > 0) {
            int position = 0;
            for (Section section : mSectionDataList) {
                if (section == null || section.getItemCount() <= 0) continue;
                if (section.getSectionId() == sectionId) {
                    mSectionDataList.remove(section);
                    notifyItemRangeRemoved(position, section.getItemCount());
                    return;
                }
                position += section.getItemCount();
            }
        }
    }

    public void setSectionDataList(List<? extends Section> sections) {
        mSectionDataList.clear();
        if (sections != null) mSectionDataList.addAll(sections);
        notifyDataSetChanged();
    }

    /**
     * Replaces the first section whose id matches, at the same index. Equal row counts rebind just
     * that range, while a different count forces a full refresh. With no sections, section becomes
     * the only one; with sections but no match, nothing changes.
     */
    public void updateSection(int sectionId,Section section){
        if (null != mSectionDataList && mSectionDataList.size() > 0) {
            int position = 0;
            for (int index = 0; index < mSectionDataList.size(); index++) {
                Section old_section = mSectionDataList.get(index);
                if (old_section != null && old_section.getSectionId() == sectionId) {
                    mSectionDataList.remove(old_section);
                    mSectionDataList.add(index,section);
                    int oldCount = old_section.getItemCount();
                    int newCount = section.getItemCount();
                    if (oldCount == newCount){
                        notifyItemRangeChanged(position,oldCount);
                    }else{
                        notifyDataSetChanged();
                    }
                    return;
                }
                position += old_section.getItemCount();
            }
        }else{
            List<Section> sections = new ArrayList<>(1);
            sections.add(section);
            setSectionDataList(sections);
        }

    }
}
