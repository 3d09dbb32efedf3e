/*
 * Base view holder for section lists: it inflates or takes an item view and binds its annotated
 * views with ButterKnife. On bind it looks up its item in the given Section and passes it to
 * updateData. Clicks are forwarded to the section's listener together with the stored index. The
 * nested interfaces describe holders that supply an image uri and margin, plus optionally a
 * selected state or an image size.
 */
package com.qualavan.android.v2.base;

import android.graphics.Rect;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.app.SameApplication;


/**
 * //--------------------------------------------------
 * //便于管理id的SectionListAdapter的ViewHolder，提供通用方法
 * //--------------------------------------------------
 */
public abstract class BaseSectionViewHolder<T> extends RecyclerView.ViewHolder {
    //当前item绑定的section,一般由SectionListAdapter传入
    protected Section<T> mSection;
    //当前item在section中的index
    protected int mPos;

    public BaseSectionViewHolder(ViewGroup parent, int resId) {
        // Inflates with the application context and without attaching, so the view gets the
        // application theme and the RecyclerView adds it itself.
        this(LayoutInflater.from(SameApplication.getContext()).inflate(resId, parent, false));
    }

    public BaseSectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    //绑定数据相应的view
    public void onBindData(int index, int pos, Section<T> section) {
        // The index is stored even when section is null. The item is looked up by pos, not by
        // index, and updateData is skipped when there is no section.
        mPos = index;
        mSection = section;
        if (mSection != null) {
            T item = mSection.getItem(pos);
            updateData(item);
        }
    }

    //更新数据到view
    public abstract void updateData(T item);

    //默认点击事件处理
    public void onClick(View contentView, T item) {
        if (mSection != null && mSection.listener != null) {
            mSection.listener.onItemClick(contentView, item, mPos);
        }
    }

    //含有图片uri的Holder的抽象 主要用于加载图片
    public interface ImageUriProvider {

        String getImageUri();

        Rect getMargin();
    }

    //添加可以选中功能的Holder的抽象
    public interface SelectedImgUriProvider extends ImageUriProvider {
        void setSelected(boolean selected);

        boolean isSelcted();
    }

    //使用SimpleDrawee加载图片的Holder的抽象
    public interface SimpleDraweeUriProvider extends ImageUriProvider {
        Size getImageSize();
    }
}
