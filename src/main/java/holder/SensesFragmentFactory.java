/*
 * Draft picture cell inflated from item_draft_preview_pic. Binding decodes the local file into a
 * bitmap for draft_pic_sdv, and only the cancel button, not the whole cell, passes the current
 * path to the base onClick.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoBottomInputFragment;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;

import app.share.ImageUtils;

/**
 * Picture of a draft about to be posted (section type 503): the bound item is a local file path;
 * the cancel button is reported to the section's listener so the picture can be removed.
 */
public class SensesFragmentFactory extends SectionViewHolder<String> {

    private final SimpleDraweeView mImgSdv;

    public SensesFragmentFactory(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_draft_preview_pic);
        mImgSdv = itemView.findViewById(R.id.draft_pic_sdv);
        itemView.findViewById(R.id.draft_pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SensesFragmentFactory.this.onClick(v, mData);
            }
        });
    }

    @Override
    public void updateData(String data) {
        // Decoded within the bind call each time the row is rebound, with USER_AVATAR_WIDTH passed
        // as both width and height.
        mImgSdv.setImageBitmap(ImageUtils.decodeBitmapFromFile(data, null, true,
                ChannelInfoBottomInputFragment.USER_AVATAR_WIDTH, ChannelInfoBottomInputFragment.USER_AVATAR_WIDTH));
    }
}
