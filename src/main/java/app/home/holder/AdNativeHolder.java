/*
 * Puts a native ad into a recycled list row. It takes the ad's view from the item's ad info object
 * and moves it into this row's container unless it is already there. It then asks the ad to
 * render.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.bean.RecommendItemDto;

public class AdNativeHolder extends SectionViewHolder<RecommendItemDto.AdmodDto> {

    public ViewGroup adContainer;

    public AdNativeHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.home_ad_native_item);
        adContainer = (ViewGroup) itemView.findViewById(R.id.ad_content);
    }

    @Override
    public void updateData(RecommendItemDto.AdmodDto admodDto) {
        IADMobGenInformation admobInfo = admodDto.admobInfo;
        if (admobInfo == null) {
            return;
        }

        View adView = admobInfo.getInformationAdView();

        // Skipping when the same view is already the first child avoids detaching, re-adding and
        // rendering the ad again each time an unchanged item is rebound.
        if (adContainer.getChildCount() > 0 && adContainer.getChildAt(0) == adView) {
            return;
        }

        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }

        // A view can have only one parent, so addView would throw if another row still held this
        // ad view. It is detached from that parent first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        adContainer.addView(adView);
        admodDto.admobInfo.render();
    }
}
