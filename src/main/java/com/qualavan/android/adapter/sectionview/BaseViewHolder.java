/*
 * Base row holder for sectioned lists. It inflates or wraps the row view, binds annotated fields
 * through ButterKnife, and on each bind records the row index, its SectionEntity and that row's
 * data before calling updateData. Subclasses read mData, mPos and mSection in their click handlers
 * to reach the section's onItemClickListener. The nested interfaces describe image, text and
 * selection data that items can expose.
 */
package com.qualavan.android.adapter.sectionview;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.qualavan.android.activity.Abstract;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.Size;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;

    /**
     * The item at the bound position. It is null for header and empty rows, because getItemData
     * returns null outside the data range.
     */
    protected T mData;

    protected SectionEntity<T> mSection;

    /**
     * The pos argument of the last bind, passed to click callbacks as the position.
     */
    protected int mPos;


    public BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflates with the application context and attachToRoot set to false, so the parent only
        // supplies layout params.
        this(context, LayoutInflater.from(SameApplication.getAppContext()).inflate(layoutId, parent, false));
    }

    public BaseViewHolder(Context mContext, View view) {
        super(view);
        this.mContext = mContext;
        // Runs before any subclass constructor body, so annotated fields are set before subclasses
        // call findViewById.
        ButterKnife.bind(this, view);
    }

    /**
     * pos is stored for callbacks, while position indexes the section. With a null section the
     * previous mData is kept and passed to updateData again.
     */
    public void onBindData(int pos, int position, SectionEntity<T> section) {
        mPos = pos;
        mSection = section;
        if (section != null)
            mData = section.getItemData(position);
        updateData(mData);
    }

    protected void onClick(View v, T d) {
        if (mSection != null && mSection.clickListener != null) {
            mSection.clickListener.onItemClick(v, d, mPos);
        }
    }

    protected void updateData(T data) {
    }

    /**
     * Uses the page's HTTP shortcuts when the context is an Abstract.Page, and otherwise the
     * application-wide ones.
     */
    protected HttpAPI.HttpAPIShortcuts getHttpApi() {
        if (mContext != null && mContext instanceof Abstract.Page)
            return ((Abstract.Page) mContext).getHttpAPIShortcuts();
        else
            return SameApplication.getInstance().httpShortcuts;
    }


    public interface ImageUriProvider {
        String getImageUri();

        Rect getMargin();
    }

    public interface SimpleDraweeUriProvider extends ImageUriProvider {
        Size getImageSize();
    }

    public interface ImageWithTxtProvider extends SimpleDraweeUriProvider {
        String getText();
    }

    public interface SelectedImgUriProvider extends ImageUriProvider {
        boolean isSelcted();

        void setSelected(boolean isc);
    }
}
