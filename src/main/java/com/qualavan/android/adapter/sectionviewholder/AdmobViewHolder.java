/*
 * Shows a prebuilt ad view by moving it into this row's container and rendering it only when it is
 * newly attached.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.bean.RecommendItemDto;

public class AdmobViewHolder extends BaseViewHolder<RecommendItemDto.AdmodDto> {
    private static final String TAG = "AdmobViewHolder";
    private ViewGroup container;

    public AdmobViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_express_ad);
        container = itemView.findViewById(R.id.express_ad_container);
    }

    @Override
    protected void updateData(RecommendItemDto.AdmodDto data) {
        // With no ad info, the container keeps whatever view it showed before.
        if(data.admobInfo == null){
            return;
        }
        View adView = data.admobInfo.getInformationAdView();
        // If the same ad view is already the first child, the method returns at once, so render is
        // skipped on rebinds.
        if(container.getChildCount() > 0 && container.getChildAt(0) == adView){
            return;
        }else {
            if(container.getChildCount() > 0){
                container.removeAllViews();
            }
            // A View may have only one parent, so addView would throw if the ad view were still
            // attached to another row's container.
            if(adView.getParent() != null){
                ViewGroup oldParent = (ViewGroup) adView.getParent();
                oldParent.removeView(adView);
            }
            container.addView(adView);
        }

        // Reached only after the ad view has just been added to this container.
        data.admobInfo.render();
    }
}
