/*
 * Binds an image-with-text provider into an image view with per-item margins and a click callback.
 * When the data also implements SimpleDraweeUriProvider, its image size is applied to the view
 * only when it differs from the last size applied, and the image is drawn centered. The first item
 * keeps its left margin while later ones drop it, and taps report this bind's position.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.utils.Size;
import com.qualavan.android.utils.ViewUtils;

public class ImageWithTextViewHolder extends BaseViewHolder<BaseViewHolder.ImageWithTxtProvider> {
    private static final String TAG = "SimpleDraweeViewHolder";
    private TextView mTvContent;
    /**
     * Last size applied to mImgSdv, kept to skip resizing when a recycled holder gets the same
     * size again; a null size leaves the view as it is.
     */
    private Size mImageSize;
    protected SimpleDraweeView mImgSdv;

    public ImageWithTextViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_empty_attention);
        mTvContent = itemView.findViewById(R.id.text);
        mImgSdv = itemView.findViewById(R.id.simple_drawee_view);

    }

    @Override
    public void onBindData(int pos, int index, SectionEntity<ImageWithTxtProvider> entity) {
        // super中会给mData赋值
        super.onBindData(pos, index, entity);

        if (mData != null && mData instanceof SimpleDraweeUriProvider) {
            Size imageSize = ((SimpleDraweeUriProvider)mData).getImageSize();
            if (imageSize != null && !imageSize.equals(mImageSize)) {
                ViewUtils.INSTANCE.setViewSize(mImgSdv, imageSize.getWidth(), imageSize.getHeight());
                mImageSize = imageSize;
            }
            GenericDraweeHierarchy hierarchy = mImgSdv.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER);
        }
        if (mData == null) {
            return;
        }
        // getMargin() must not return null, and mImgSdv's layout params must be
        // RecyclerView.LayoutParams for the casts below. For example, a margin of (16, 8, 16, 8)
        // is applied as is at index 0 and as (0, 8, 16, 8) elsewhere.
        Rect margin = mData.getMargin();
        // 第一项保留左边距
        if (index == 0) {
            ((RecyclerView.LayoutParams)mImgSdv.getLayoutParams()).setMargins(margin.left, margin.top, margin.right, margin.bottom);
        } else {
            ((RecyclerView.LayoutParams)mImgSdv.getLayoutParams()).setMargins(0, margin.top, margin.right, margin.bottom);
        }
        if (mData != null) {
            mImgSdv.setImageURI(mData == null ? null : mData.getImageUri());
            // A new listener is set on each bind and captures this bind's pos, while mData is read
            // when tapped.
            mImgSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSection != null && mSection.clickListener != null) {
                        mSection.clickListener.onItemClick(mImgSdv, mData, pos);
                    }
                }
            });

        }
    }
}
