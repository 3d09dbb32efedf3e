/*
 * Sticker-shop entry row inflated from a fixed layout, whose whole view reports taps to the
 * section listener's onHeaderItemClick with the bound data and position.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import app.display.DisplayUtils;

public class GotoStickerShopViewHolder extends BaseViewHolder {


    public GotoStickerShopViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_sticker_recommond);
        DisplayUtils.getScreenWidth(context);
        itemView.findViewById(R.id.sticker_recommond_rl);
        init();
    }

    /**
     * The header click is wired here, and this method is called from the constructor.
     */
    private void init(){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a section with a listener is bound are ignored.
                if(mSection == null || mSection.clickListener == null)
                    return;
                mSection.clickListener.onHeaderItemClick(itemView,mData,mPos);
            }
        });
    }

}
