/*
 * Binds one contact row with avatar, name, last update time and divider. Click and long-click
 * events go to the section's listener, and the title's enabled state marks whether the user's
 * latest update has been seen.
 */
package com.qualavan.android.adapter.sectionviewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;
import com.qualavan.android.adapter.sectionview.SectionEntity;
import com.qualavan.android.db.UserInfo;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.app.MetaRecordUtils;

public class ContactViewHolder extends BaseViewHolder<UserInfo> {

    SimpleDraweeView mContactNiv;
    TextView mItemTitleTv;
    TextView mItemContentTv;
    ImageView mDivideIv;

    public ContactViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_contact_list);
        mContactNiv = itemView.findViewById(R.id.item_img_sdv);
        mItemTitleTv = itemView.findViewById(R.id.item_title_tv);
        mItemContentTv = itemView.findViewById(R.id.item_content_tv);
        mDivideIv = itemView.findViewById(R.id.divider_iv);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSection && mSection.clickListener != null) {
                    mSection.clickListener.onItemClick(itemView, mData, mPos);
                    // Disabling the title gives it the same look that onBindData uses for
                    // already-viewed contacts, so the row changes at once after the tap.
                    mItemTitleTv.setEnabled(false);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener handled the long press. Otherwise returning
                // false lets the view handle it as usual.
                if (null != mSection && mSection.clickListener != null) {
                    mSection.clickListener.onItemLongClick(itemView, mData, mPos);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBindData(int pos, int sectionPos, SectionEntity<UserInfo> section) {
        super.onBindData(pos, sectionPos, section);
        if(mData == null){
            return;
        }


        int imgSize = DisplayUtils.dip2px(mContext, 45);
        String contactUrl = mData.avatar;
        // The avatar must be non-null here. URLs that already contain "imageView" are used as they
        // are; any other URL is rewritten for a 45dp square.
        if(!contactUrl.contains("imageView")) {
            contactUrl = ImageUtils.formateImageUrl(mData.avatar, imgSize, imgSize);
        }

        if (mContactNiv.getVisibility() != View.VISIBLE) {
            mContactNiv.setVisibility(View.VISIBLE);
        }
        mContactNiv.setImageURI(contactUrl);
        mItemTitleTv.setText(mData.username);

        // A missing config gives -1, which later hides the time and counts the contact as not
        // viewed.
        long senseUpdateTime = mData.config != null ? mData.config.latest_sense_updated_at : -1;
        boolean hasViewed = false;
        // The contact counts as viewed only if the recorded view time is strictly later than the
        // update time. For an update at 1000, a view at 1200 disables the title, while a view at
        // exactly 1000 leaves it enabled.
        if(senseUpdateTime > 0 && MetaRecordUtils.mViewContactUpdateTime.containsKey(mData.getUserId()) && MetaRecordUtils.mViewContactUpdateTime.get(mData.getUserId()) > senseUpdateTime){
            hasViewed = true;
        }
        mItemTitleTv.setEnabled(!hasViewed);
        // Only a positive update time is formatted and shown; otherwise the text is cleared and
        // its view removed from layout.
        if (senseUpdateTime > 0) {
            mItemContentTv.setText(StringUtils.formatTime(mContext, senseUpdateTime));
            mItemContentTv.setVisibility(View.VISIBLE);
        } else {
            mItemContentTv.setText(null);
            mItemContentTv.setVisibility(View.GONE);
        }
        // The divider is hidden under the section's last row only.
        mDivideIv.setVisibility(sectionPos == section.getCount() - 1 ? View.GONE:View.VISIBLE);
    }
}
