/*
 * Adds a clickable image to a banner row and forwards taps on it to the section's listener with
 * the bound data and position.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualavan.android.R;

public class ImageActionHolder extends BannerViewHolder {

    public ImageView actionIcon;

    public ImageActionHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.home_image_action_layout);
        actionIcon = (ImageView) itemView.findViewById(R.id.image);

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the holder has no section or the section has no listener.
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onItemClick(actionIcon, mData, mPos);
                }
            }
        });
    }
}
