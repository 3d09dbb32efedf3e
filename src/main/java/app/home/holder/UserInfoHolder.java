/*
 * Binds one user row of a vertical list: avatar, name, time of the user's latest sense update, and
 * a divider. Clicks and long clicks go to the section listener as in UserAvatarHolder, and a click
 * disables the name at once. The name is greyed by the same MetaRecordUtils.extraTimeMap
 * comparison used there.
 */
package app.home.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionViewHolder;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

import app.post.MetaRecordUtils;
import app.share.DensityUtils;
import app.share.ImageUtils;

public class UserInfoHolder extends SectionViewHolder<UserInfo> {

    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView timeView;
    public ImageView divider;


    public UserInfoHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.home_user_info_item);
        avatarView = itemView.findViewById(R.id.avatar);
        nameView = itemView.findViewById(R.id.nickname);
        timeView = itemView.findViewById(R.id.time);
        divider = itemView.findViewById(R.id.divider);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onItemClick(itemView, mData, mPos);
                    nameView.setEnabled(false);
                }
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mSection != null && mSection.listener != null) {
                    mSection.listener.onItemLongClick(itemView, mData, mPos);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onBindData(int viewType, int pos, Section<UserInfo> section) {
        super.onBindData(viewType, pos, section);
        if (mData == null) {
            return;
        }

        int size = DensityUtils.dpToPx(mContext, 45);
        String url = mData.avatar;
        // Avatar URLs that do not already contain "imageView" are rewritten to request a 45dp
        // square image.
        if (url != null && !url.contains("imageView")) {
            url = ImageUtils.buildCloudImageUrlSized(mData.avatar, size, size);
        }
        if (avatarView.getVisibility() != View.VISIBLE) {
            avatarView.setVisibility(View.VISIBLE);
        }
        avatarView.setImageURI(url);
        nameView.setText(mData.username);
        long updatedAt = mData.config != null ? mData.config.latest_sense_updated_at : -1;
        boolean gray = updatedAt > 0 && MetaRecordUtils.extraTimeMap.containsKey(mData.getUserId())
                && MetaRecordUtils.extraTimeMap.get(mData.getUserId()) > updatedAt;
        nameView.setEnabled(!gray);
        // The time label shows only for a positive update time; otherwise it is cleared and set to
        // GONE.
        if (updatedAt > 0) {
            timeView.setText(StringUtils.formatTime(mContext, updatedAt));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setText(null);
            timeView.setVisibility(View.GONE);
        }
        // The last row of the section hides its divider; for example, with 4 items only position 3
        // has none.
        divider.setVisibility(pos == section.getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
}
