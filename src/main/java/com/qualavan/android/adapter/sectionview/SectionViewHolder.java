/*
 * Base row holder for SectionAdapter. It inflates a layout and binds ButterKnife fields. On each
 * bind it records the adapter position, the section and that section's item, then calls
 * updateData, which subclasses override to fill their views. onClick forwards to the section's
 * listener with the stored adapter position.
 */
package com.qualavan.android.adapter.sectionview;

import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.qualavan.android.activity.MediaPickHelper;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;

public class SectionViewHolder<T> extends RecyclerView.ViewHolder {


    protected int mPos;
    protected T mData;
    protected Section<T> mSection;
    protected Context mContext;

    public SectionViewHolder(Context context, ViewGroup parent, int layout) {
        // The layout is inflated with the application context; the passed context is kept only in
        // mContext.
        this(context, LayoutInflater.from(SameApplication.getAppContext()).inflate(layout, parent, false));
    }

    public SectionViewHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        ButterKnife.bind(this,itemView);
    }

    public HttpAPI.HttpAPIShortcuts getHttpApi() {
        // Prefers the shortcuts of a hosting activity and falls back to the application's shared
        // instance.
        if (mContext != null && mContext instanceof MediaPickHelper.ActivityHost) {
            return ((MediaPickHelper.ActivityHost) mContext).getHttpAPIShortcuts();
        } else {
            return SameApplication.getApplicationInstance().httpShortcuts;
        }
    }

    public void onBindData(int pos, int inner_position, Section<T> section) {
        mPos = pos;
        mSection = section;
        if (mSection != null) {
            // inner_position is section-local with headers counted, so header and empty rows bind
            // null data. If section is null, the previous mData is passed again.
            mData = mSection.getItem(inner_position);
        }
        updateData(mData);
    }

    public void updateData(T data){

    }

    public void onClick(View v, T data) {
        if (mSection != null && mSection.listener != null) {
            mSection.listener.onItemClick(v, data, mPos);
        }
    }

    public interface ImageInfo {
        public String getImageUri();

        public Rect getMargin();
    }

    public interface SelectableImage extends ImageInfo {
        public boolean isSelcted();
        public void setSelected(boolean selected);
    }

    public interface SizedImage extends ImageInfo{
        public Size getImageSize();
    }


}
